package com.lanladex.roof.nas_config;

/**
 * A share and how the user reaches it (the ordinal of a Through).
 */
public class ShareAccessThrough {
    private final Share share;
    private final Through through;

    public ShareAccessThrough(Share share, int through) {
        this.share = share;
        this.through = Through.values()[through];
    }

    public Share getShare() {
        return share;
    }

    public Through getThrough() {
        return through;
    }

    @Override
    public String toString() {
        return share + " (" + through + ")";
    }
}
