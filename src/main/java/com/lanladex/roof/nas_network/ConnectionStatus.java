/*
 * Maps integer codes to connection states; because declaration order differs from code order,
 * ordinal() is not getCode().
 */
package com.lanladex.roof.nas_network;

public enum ConnectionStatus {
    KO(0),
    ALIVE(2),
    INTERNET(1);

    private int code;

    private ConnectionStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ConnectionStatus fromCode(int code) {
        for (ConnectionStatus type : values()) {
            if (type.getCode() == code)
                return type;    
        }
        // An unknown code, such as 5, returns null.
        return null;
    }
}
