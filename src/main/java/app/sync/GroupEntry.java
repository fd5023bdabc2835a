package app.sync;

/**
 * A group the session knows: its owner and a member, by user id.
 */
public class GroupEntry {
    private final NodeSpec ownerId;
    private final NodeSpec memberId;

    public GroupEntry(NodeSpec ownerId, NodeSpec memberId) {
        this.ownerId = ownerId;
        this.memberId = memberId;
    }

    public NodeSpec getOwnerId() {
        return ownerId;
    }

    public NodeSpec getMemberId() {
        return memberId;
    }
}
