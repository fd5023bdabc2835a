package app.sync;

/** A company's name as the account server keys business groups: at least 3 characters, no '/'. */
public class CompanyId {
    private final String name;

    public CompanyId(String name) throws FilterException {
        if (name.trim().length() < 3 || name.indexOf('/') >= 0) {
            throw new FilterException("invalid company name: " + name);
        }
        this.name = name.trim();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompanyId && ((CompanyId) other).name.equalsIgnoreCase(name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
