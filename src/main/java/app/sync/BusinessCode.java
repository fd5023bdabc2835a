package app.sync;

/** The starter code a business group is created with. */
public class BusinessCode {
    private final String code;

    public BusinessCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
