package com.lanladex.roof.nas_config;

/**
 * An account id as the device stores it: the two parts of the id and its type.
 */
public class BWLanladexID {
    private final long high;
    private final long low;
    private final int type;

    public BWLanladexID(long high, long low, int type) {
        this.high = high;
        this.low = low;
        this.type = type;
    }
}
