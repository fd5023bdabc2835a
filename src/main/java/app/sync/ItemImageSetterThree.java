/*
 * Sets the host cell's item image to the third icon. It skips the change if the item is disposed
 * or the host is inactive.
 */
package app.sync;

class ItemImageSetterThree implements Runnable {

    final ItemImageHost host;

    ItemImageSetterThree(ItemImageHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.cell.item.isDisposed() && host.isActive()) {
            host.cell.item.setImage(host.cell.images.getThirdIcon());
        }
    }
}
