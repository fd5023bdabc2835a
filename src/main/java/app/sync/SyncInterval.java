package app.sync;

/**
 * How often a sync or backup element runs.
 */
public enum SyncInterval {
    MINUTE(60 * 1000L), HOUR(60 * 60 * 1000L), DAY(24 * 60 * 60 * 1000L);

    private final long millis;

    SyncInterval(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
