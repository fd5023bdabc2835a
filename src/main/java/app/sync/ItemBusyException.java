package app.sync;

import java.io.IOException;

/**
 * An item is in use and cannot be transferred now.
 */
public class ItemBusyException extends IOException {
    public ItemBusyException(String message) {
        super(message);
    }
}
