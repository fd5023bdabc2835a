package app.sync;

import java.io.IOException;

/**
 * A program ended with an exit code other than 0.
 */
public class ExitCodeException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int returnCode;

    public ExitCodeException(String command, int returnCode) {
        super(command + " ended with exit code " + returnCode);
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
