package app.sync;

import java.util.regex.Pattern;

/** Checks the e-mail addresses that name and reach an account's owner. */
public class OwnerValidator {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private OwnerValidator() {
    }

    /** Whether text has the form of an e-mail address. */
    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Whether text can be the e-mail address of a user: an e-mail address of at most 254 characters. */
    public static boolean isValidUserEmail(String text) {
        return isValidEmail(text) && text.length() <= 254;
    }
}
