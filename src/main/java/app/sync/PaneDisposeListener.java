package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PaneDisposeListener implements DisposeListener {

    final ResourcePane pane;
    private final ImageHolder firstResource;
    private final ImageHolder secondResource;
    private final ImageHolder thirdResource;

    PaneDisposeListener(ResourcePane pane, ImageHolder imageHolder, ImageHolder imageHolder2, ImageHolder thirdResource) {
        this.pane = pane;
        this.firstResource = imageHolder;
        this.secondResource = imageHolder2;
        this.thirdResource = thirdResource;
    }

    /**
     * Images are operating system resources that widget disposal does not free, so every holder
     * and pane icon is released here.
     */
    public void widgetDisposed(DisposeEvent e) {
        // Re-applies the pane's current sorter before the images are released.
        this.pane.setSorter(this.pane.sorter);
        this.firstResource.dispose();
        this.pane.upIcon.dispose();
        this.secondResource.dispose();
        this.pane.downIcon.dispose();
        this.thirdResource.dispose();
        this.pane.emptyIcon.dispose();
        this.pane.lockIcon.dispose();
        this.pane.infoIcon.dispose();
    }
}
