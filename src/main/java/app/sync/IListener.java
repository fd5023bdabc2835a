package app.sync;

/** Hears which kind of event a shared folder had (SharedFolderView). */
public interface IListener {
    void notifyType(EventType type);
}
