package app.sync;

/** The network failed while the program talked to a server or device. */
public class NetworkException extends RuntimeException {

    public NetworkException(String message) {
        super(message);
    }
}
