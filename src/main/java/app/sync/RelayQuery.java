package app.sync;

/**
 * Asks the device store for a relay to reach a device, and the token of the relayed conversation.
 */
public class RelayQuery extends AddressQuery {
    private long token;

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }
}
