package app.sync;

/**
 * The form of an e-mail address; the check is EmailUtils.isValid.
 */
public class EmailFormat {

    private EmailFormat() {
    }

    public static boolean isValid(String address) {
        return EmailUtils.isValid(address);
    }
}
