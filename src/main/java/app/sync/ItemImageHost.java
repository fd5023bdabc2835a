package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableItem;

/**
 * A row of the file list whose image is loaded in the background: when the load ends, a setter
 * puts the image in place on the UI thread while the row's folder is still shown.
 */
class ItemImageHost implements LoadListener {
    final Cell cell;
    private final ResourcePane pane;
    private final FileNode folder;

    ItemImageHost(ResourcePane pane, TableItem item, LazyImage image) {
        this.pane = pane;
        this.folder = pane.folder;
        this.cell = new Cell(item, new Icons(image));
    }

    boolean isActive() {
        return !pane.isDisposed() && pane.folder == folder;
    }

    public void onLoaded() {
        ServiceLocator.runWith(pane, new ItemImageSetterOne(this));
    }

    /** The row and its images. */
    static class Cell {
        final TableItem item;
        final Icons images;

        Cell(TableItem item, Icons images) {
            this.item = item;
            this.images = images;
        }
    }

    /** The images a row can show, in order; the file list has one, the item's thumbnail. */
    static class Icons {
        private final LazyImage[] images;

        Icons(LazyImage... images) {
            this.images = images;
        }

        Image getFirstIcon() {
            return images[0].getImage();
        }

        Image getSecondIcon() {
            return images[1].getImage();
        }

        Image getThirdIcon() {
            return images[2].getImage();
        }

        Image getFourthIcon() {
            return images[3].getImage();
        }
    }
}
