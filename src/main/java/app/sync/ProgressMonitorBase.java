package app.sync;

/**
 * A progress of a long task that also takes the task's name, its current step and a problem that
 * ends it.
 */
public abstract class ProgressMonitorBase implements ListingSession {
    public abstract void notifyProblem(Throwable problem);

    public abstract void setTaskName(String value);

    public abstract void setSubTask(String value);
}
