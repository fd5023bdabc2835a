/*
 * Completes the address future with whatever arrives: a result, an error response, or a change's
 * new value.
 */
package app.sync;

class ForwardingCallback implements ResponseListener {

	final NasDevice device;
	private final AddressFuture future;

	ForwardingCallback(NasDevice device, AddressFuture future) {
		this.device = device;
		this.future = future;
	}

	public void onResult(Value value) {
		future.complete(value);
	}

	public void onError(ErrorResponse error) {
		future.complete(error);
	}

	public void onChanged(Pair oldValue, Pair newValue) {
		future.complete(newValue.getValue());
	}

}
