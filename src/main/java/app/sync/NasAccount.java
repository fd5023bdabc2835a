/*
 * A node for the account's credential store, which holds the device list; getMessage and
 * getDeviceStore return the same message, and its path match comes from the current user context.
 */
package app.sync;

import java.util.List;

public class NasAccount extends AbstractNode {
    public NasAccount(RequestContext req) {
        super(req);
    }

    public CredentialsDevicesMessage getDeviceStore() {
        return (CredentialsDevicesMessage) super.getMessage();
    }

    @Override
    public PathMatch getPathMatch() {
        return UserContext.current();
    }

    public List getDevices() {
        return getDeviceStore().getDevices();
    }

    @Override
    public NodeMessage getMessage() {
        return getDeviceStore();
    }
}
