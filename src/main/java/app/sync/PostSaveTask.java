package app.sync;

/** After a group is created (on the UI thread): the navigation panel shows it under GROUPS. */
class PostSaveTask implements Runnable {
    final CreateGroupFacade facade;
    private final GroupNode group;

    PostSaveTask(CreateGroupFacade facade, GroupNode group) {
        this.facade = facade;
        this.group = group;
    }

    public void run() {
        for (SessionObserver observer : AppContext2.getSessionRegistry().getListeners()) {
            observer.onSessionEvent(AppContext2.getVolumes(), EventType.GENERAL, group);
        }
    }
}
