package app.sync;

/**
 * Asks the device store for a device's address; getResult waits for the answer.
 */
public class AddressQuery extends AddressFuture<AddressResult> {

    @Override
    public AddressResult getResult() {
        try {
            return get(0);
        } catch (java.util.concurrent.TimeoutException | InterruptedException e) {
            throw new com.lanladex.roof.exception.RoofException(e);
        }
    }
}
