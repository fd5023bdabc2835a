/*
 * A properties model for one node: the node is passed on as a one-element list, so getNode returns
 * it, and copy is reported as the transfer options.
 */
package app.sync;

import java.util.Collections;

/**
 * The model of the properties page of one node.
 */
public class PropertiesContext extends PropertiesModel {
    private ImageDescriptor icon;

    public PropertiesContext(ChildEntry node) {
        super(Collections.singletonList(node));
    }

    public ChildEntry getNode() {
        return getNodes().get(0);
    }

    public TransferOptions getTransferOptions() {
        return TransferOptions.COPY;
    }

    public void setIcon(ImageDescriptor icon) {
        this.icon = icon;
    }
}
