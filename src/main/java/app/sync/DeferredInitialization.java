/*
 * Completes the owning callback's device initialization when run.
 */
package app.sync;

class DeferredInitialization implements Runnable {

	final CapabilitiesCallback owner;

	DeferredInitialization(CapabilitiesCallback owner) {
		this.owner = owner;
	}

	public void run() {
		owner.device.finishInitialization();
	}

}
