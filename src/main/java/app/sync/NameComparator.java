/*
 * Orders NamedEntry objects by name using the pane's comparator. DeviceAccessException is rethrown
 * as the unchecked NodeRuntimeException, since Comparator allows no checked exceptions.
 */
package app.sync;

import java.util.Comparator;

class NameComparator implements Comparator {

    final ResourcePane pane;

    NameComparator(ResourcePane pane) {
        this.pane = pane;
    }

    public int compareNames(NamedEntry a, NamedEntry b) {
        try {
            return this.pane.comparator.compare(a.getName(), b.getName());
        }
        catch (DeviceAccessException e) {
            throw new NodeRuntimeException(e);
        }
    }

    public int compare(Object a, Object b) {
        return compareNames((NamedEntry)a, (NamedEntry)b);
    }
}
