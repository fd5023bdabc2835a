package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The status line at the bottom of the main window: shows the application status StatusService
 * publishes on the program's event bus.
 */
public class StatusPanel extends Composite implements EventHandler {
    final StatusView statusView;

    /** The level last published; NORMAL, StatusService's first level, until then. */
    volatile StatusLevel level = StatusLevel.NORMAL;

    public StatusPanel(Composite parent) {
        super(parent, SWT.NONE);
        FillLayout layout = new FillLayout();
        layout.marginWidth = 4;
        layout.marginHeight = 2;
        setLayout(layout);
        statusView = new StatusView(this);
        statusView.update();
        EventBus.getDefault().register(this, new AppEvent[] { AppEvent.STATUS_CHANGED });
    }

    /** Keeps the level and shows it on the UI thread; a closed window is skipped. */
    public void handleEvent(AppEvent event, Object source, Object... args) {
        level = (StatusLevel) args[0];
        if (!isDisposed()) {
            ServiceLocator.runAsync(this, new ServiceRefreshTask(this));
        }
    }
}
