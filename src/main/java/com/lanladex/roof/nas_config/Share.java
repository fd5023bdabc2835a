/*
 * Pairs a share's numeric id with its name; toString gives only the name, which is what
 * ShareAccessThrough prints before its access kind.
 */
package com.lanladex.roof.nas_config;

/**
 * A shared folder on the device.
 */
public class Share {
    private final int id;
    private final String name;

    public Share(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
