package app.sync;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event fired to the handlers registered for it, in the firing thread. The program
 * has one bus, getDefault().
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Map<AppEvent, List<EventHandler>> handlers = new ConcurrentHashMap<AppEvent, List<EventHandler>>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(EventHandler handler, AppEvent[] events) {
        for (AppEvent event : events) {
            handlers.computeIfAbsent(event, e -> new CopyOnWriteArrayList<EventHandler>()).add(handler);
        }
    }

    public void fire(AppEvent event, Object source, Object... args) {
        List<EventHandler> registered = handlers.get(event);
        if (registered != null) {
            for (EventHandler handler : registered) {
                handler.handleEvent(event, source, args);
            }
        }
    }
}
