/*
 * Reports task progress as console lines and lets another thread block in await until done or a
 * reported problem marks the run finished; reset clears that flag for reuse. Work-amount calls are
 * ignored.
 */
package app.sync;

import java.io.PrintStream;

/**
 * Sends progress to the console.
 */
public class ConsoleProgressMonitor extends ProgressMonitorBase {

	private PrintStream out;
	private boolean finished;

	public ConsoleProgressMonitor(PrintStream out) {
		this.out = out;
		this.finished = false;
	}

	@Override
	public void done() {
		markFinished();
	}

	@Override
	public void notifyProblem(Throwable problem) {
		// Falls back to the exception's simple class name when it has no message, so a line is
		// always printed.
		out.println(problem.getMessage() == null ? problem.getClass().getSimpleName() : problem.getMessage());
		markFinished();
	}

	@Override
	public void setTaskName(String value) {
		out.println(value);
	}

	@Override
	public void setSubTask(String value) {
		// Continuation lines of a multi-line subtask get the same tab indent.
		out.println("\t" + value.replace("\n", "\n\t"));
	}

	synchronized private void markFinished() {
		finished = true;
		notifyAll();
	}

	synchronized public void await() throws InterruptedException {
		while (finished == false) {
			this.wait();
		}
	}

	public void addWork(long work) {
		// no-op
	}

	public void check() {
		// no-op
	}

	public void setWorked(long work) {
		// no-op
	}

	public void worked(long work) {
		// no-op
	}

	public void reset() {
		finished = false;
	}
}
