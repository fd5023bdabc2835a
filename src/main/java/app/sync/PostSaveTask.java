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
        for (SessionObserver observer : UserContext.getSessionRegistry().getListeners()) {
            observer.onSessionEvent(UserContext.getVolumes(), EventType.GENERAL, group);
        }
    }
}
