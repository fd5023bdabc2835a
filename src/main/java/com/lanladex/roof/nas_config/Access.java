/*
 * Maps share access levels to the integer codes 1, 2 and 3 and back.
 */
package com.lanladex.roof.nas_config;

public enum Access {
    READ(1),
    WRITE(2),
    FULL(3);

    private int code;

    Access(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans all constants and returns null, not an exception, for a code with no match, such as 0
     * or 4.
     */
    public static Access fromCode(int code) {
        for (Access access : values()) {
            if (access.getCode() == code) {
                return access;
            }
        }
        return null;
    }
}
