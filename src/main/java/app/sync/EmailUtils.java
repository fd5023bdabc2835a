package app.sync;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks of e-mail addresses.
 */
public class EmailUtils {
    private static final Pattern ADDRESS = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    /** Domains of throwaway mailboxes, which can't own an account. */
    private static final Set<String> DISPOSABLE = new HashSet<String>(Arrays.asList("mailinator.com",
            "guerrillamail.com", "10minutemail.com", "yopmail.com", "trashmail.com", "tempmail.com",
            "temp-mail.org", "throwawaymail.com", "sharklasers.com", "getnada.com", "dispostable.com",
            "maildrop.cc"));

    private EmailUtils() {
    }

    /** Whether address has the form of an e-mail address; false for null. */
    public static boolean isValid(String address) {
        return address != null && ADDRESS.matcher(address).matches();
    }

    /** Whether address is at a throwaway mailbox domain. */
    public static boolean isDisposable(String address) {
        String domain = address.substring(address.lastIndexOf('@') + 1).toLowerCase(Locale.ROOT);
        return DISPOSABLE.contains(domain);
    }

    /** A size for people: "512 B", "1.5 KB", "2.0 MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format("%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static String formatDate(java.util.Date date) {
        return java.text.DateFormat.getDateInstance().format(date);
    }

    /** A date and time in milliseconds, or "" for 0 (no date). */
    public static String format(long time) {
        return time == 0 ? "" : java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(time));
    }

    /** The bytes as lower-case hex digits, or "null". */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder();
        for (byte b : data) {
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }
}
