package app.sync;

/**
 * Checks the form of a claim token: the text of a node spec (KeyRequest), "type:id:secondaryId"
 * with the ids in hex.
 */
public class TokenValidator {
    public static boolean isValid(String token) {
        return token.matches("\\d{1,2}:[0-9a-f]{1,16}:[0-9a-f]{1,16}");
    }
}
