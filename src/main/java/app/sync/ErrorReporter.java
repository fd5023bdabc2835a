package app.sync;

import java.io.PrintStream;
import java.util.concurrent.ExecutionException;

/**
 * Shows the failure of a TaskRunner's work on its dialog; run on the UI thread.
 */
class ErrorReporter implements Runnable {
    final TaskRunner runner;
    private final ExecutionException failure;

    ErrorReporter(TaskRunner runner, ExecutionException failure) {
        this.runner = runner;
        this.failure = failure;
    }

    public void run() {
        if (!runner.dialog.getShell().isDisposed()) {
            Throwable cause = failure.getCause();
            runner.dialog.showError(cause instanceof ApplicationException
                    ? (ApplicationException) cause : new ApplicationException(cause));
        }
    }

    /** Prints a typed command's failure. */
    void report(PrintStream out, Exception error) {
        out.println("Error: " + error.getMessage());
    }
}
