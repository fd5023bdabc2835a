package app.sync;

/** A storage or starter code: letters and digits, shown in groups of four. */
public class RedeemCode {
    private final String code;

    public RedeemCode(String code) {
        this.code = normalize(code);
    }

    /** The code's letters and digits, upper-cased. */
    public static String normalize(String text) {
        return text.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
    }

    /** ABCDEFGH becomes ABCD-EFGH. */
    public String format() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < code.length(); i += 4) {
            text.append(i > 0 ? "-" : "").append(code, i, Math.min(i + 4, code.length()));
        }
        return text.toString();
    }
}
