/*
 * Sets the host cell's item image to the first icon, unless the item is disposed or the host is
 * inactive.
 */
package app.sync;

class ItemImageSetterOne implements Runnable {

    final ItemImageHost host;

    ItemImageSetterOne(ItemImageHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.cell.item.isDisposed() && host.isActive()) {
            host.cell.item.setImage(host.cell.images.getFirstIcon());
        }
    }
}
