/*
 * Sets the host cell's item image to the second icon. It skips the change if the item is disposed
 * or the host is inactive.
 */
package app.sync;

class ItemImageSetterTwo implements Runnable {

    final ItemImageHost host;

    ItemImageSetterTwo(ItemImageHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.cell.item.isDisposed() && host.isActive()) {
            host.cell.item.setImage(host.cell.images.getSecondIcon());
        }
    }
}
