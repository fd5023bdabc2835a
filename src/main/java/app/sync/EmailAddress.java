package app.sync;

/** An e-mail address; a user's address when checked as one. */
public class EmailAddress {
    private final String address;

    public EmailAddress(String address, boolean user) throws FormatException {
        if (user ? !OwnerValidator.isValidUserEmail(address) : !OwnerValidator.isValidEmail(address)) {
            throw new FormatException("not an e-mail address: " + address);
        }
        this.address = address;
    }

    @Override
    public String toString() {
        return address;
    }
}
