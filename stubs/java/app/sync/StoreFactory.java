package app.sync;

/**
 * Stand-in for the device store service's connection settings: there is no device store server
 * here, so the factory only hands out the in-memory store of {@link DeviceStore}.
 */
public class StoreFactory {
    private static final StoreFactory INSTANCE = new StoreFactory();

    public static StoreFactory get() {
        return INSTANCE;
    }
}
