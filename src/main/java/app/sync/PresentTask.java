/*
 * Carries one presenter and one error, so that run hands that error to the presenter's
 * showOrUpdate.
 */
package app.sync;

class PresentTask implements Runnable {
	final DialogPresenter owner;
	private final ApplicationException message;

	PresentTask(DialogPresenter owner, ApplicationException message) {
		this.owner = owner;
		this.message = message;
	}

	public void run() {
		owner.showOrUpdate(message);
	}
}
