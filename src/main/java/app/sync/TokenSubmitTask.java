/*
 * Callable that submits its token through AddDeviceModel.submitToken and returns null. Token and
 * application errors propagate to whoever runs it.
 */
package app.sync;

import java.util.concurrent.Callable;

class TokenSubmitTask implements Callable
{
    private final String token;

    private final AddDeviceDialog dialog;

    TokenSubmitTask (AddDeviceDialog dialog, String token)
    {
        this.dialog = dialog;
        this.token = token;
    }

    @Override
    public Object call() throws TokenException, ApplicationException
    {
        AddDeviceModel.submitToken(token);
        return null;
    }
}
