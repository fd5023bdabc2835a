/*
 * Draws each character from CHARACTERS with one SecureRandom; generate picks the length first.
 */
package app.sync;

import java.security.SecureRandom;

/** Makes random passwords of letters and digits. */
public class PasswordGenerator {
    /**
     * Omits l, I, O, 0 and 1.
     */
    private static final String CHARACTERS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordGenerator() {
    }

    /** A password of min to max characters. */
    public static String generate(int min, int max) {
        // The length is min plus 0 to max - min: min 8, max 12 gives 8 to 12, and max below min
        // throws.
        return generatePassword(min + RANDOM.nextInt(max - min + 1));
    }

    public static String generatePassword(int length) {
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return password.toString();
    }
}
