package app.sync;

/** A business group's code, as the company list names the group. */
public class GroupCode {
    private final long groupId;

    public GroupCode(long groupId) {
        this.groupId = groupId;
    }

    /** The normalised code of text. */
    public static String parse(String text) {
        return RedeemCode.normalize(text);
    }

    public String toText() {
        return Long.toString(groupId);
    }
}
