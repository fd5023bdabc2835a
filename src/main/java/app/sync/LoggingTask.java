package app.sync;

import org.slf4j.Logger;

/**
 * Writes a task's names and problems to a log.
 */
public class LoggingTask implements ListingSession {
    private final Logger log;

    public LoggingTask(Logger log) {
        this.log = log;
    }

    public void worked(long work) {
    }

    public void done() {
    }

    public void setTaskName(String name) {
        log.info(name);
    }

    public void setSubTask(String name) {
        log.info(name);
    }

    public void notifyProblem(Exception problem) {
        log.warn(problem.getMessage());
    }
}
