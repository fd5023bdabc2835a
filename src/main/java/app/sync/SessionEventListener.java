/*
 * Session observer that finishes the panel's setup when the constructor could not. While
 * initializing is set, a volume event registers the session and node listeners and creates
 * menuState if it is missing. A failure leaves initializing set for the next volume event, and
 * every GENERAL event rebuilds the tree.
 */
package app.sync;

class SessionEventListener implements SessionObserver {
    final NavigationPanel panel;

    SessionEventListener(NavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSessionEvent(EventSource source, EventType eventType, Object arg) {
        // Locking on this listener keeps two concurrent volume events from both registering the
        // listeners while initializing is still true.
        synchronized (this) {
            if (panel.initializing) {
                if (source instanceof VolumeType) {
                    try {
                        final UserSession session = UserContext.getUserSession();
                        session.getListeners().addListener(panel.sessionListener);

                        final Session coreSession = Core.current().getSession();
                        coreSession.getNodes().addListener(panel.stateListener);

                        if (panel.menuState == null) {
                            panel.menuState = coreSession.getMenuFactory().createMenuState();
                        }

                        panel.initializing = false;

                    } catch (DeviceAccessException | ServiceException e) {
                        ;
                    }
                }
            }
        }

        if (EventType.GENERAL.equals(eventType)) {
            panel.refreshTree();
        }
    }
}
