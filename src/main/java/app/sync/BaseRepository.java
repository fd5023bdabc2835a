package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.LoggerFactory;

/**
 * The model of one page of the device settings window, for one device. The page's controls
 * register to be refreshed, its listeners to show the model's errors.
 */
public abstract class BaseRepository {
    protected final NasDevice device;
    private final List<ConfigControl> controls = new CopyOnWriteArrayList<ConfigControl>();
    private final List<ConfigPageListener> listeners = new CopyOnWriteArrayList<ConfigPageListener>();

    private final Refreshable refreshable = new Refreshable() {
        public void refresh() {
            for (ConfigControl control : controls) {
                control.onEnabledChanged();
            }
        }
    };

    private PageModel contentModel;

    protected BaseRepository(NasDevice device) {
        this.device = device;
    }

    public void addControl(ConfigControl control) {
        controls.add(control);
    }

    public void addListener(ConfigPageListener listener) {
        listeners.add(listener);
    }

    public void removeControl(ConfigControl control) {
        controls.remove(control);
    }

    public void removeListener(ConfigPageListener listener) {
        listeners.remove(listener);
    }

    /** Shows error through the listeners; logs it when the model has none. */
    protected void handleError(ApplicationException error) {
        if (listeners.isEmpty()) {
            LoggerFactory.getLogger(getClass()).warn("Device settings of " + device.getLabel(), error);
        }
        for (ConfigPageListener listener : listeners) {
            listener.showError(error);
        }
    }

    /** The model of the window's button bar while the page is shown. */
    public PageModel getContentModel() {
        return contentModel;
    }

    void setContentModel(PageModel contentModel) {
        this.contentModel = contentModel;
    }

    /** Refreshes the model's controls. */
    public Refreshable getRefreshable() {
        return refreshable;
    }
}
