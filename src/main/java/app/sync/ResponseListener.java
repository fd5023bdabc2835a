package app.sync;

/**
 * Told of the device store's answer to a request, and of later changes of the value.
 */
public interface ResponseListener {

    void onResult(Value value);

    void onError(ErrorResponse error);

    void onChanged(Pair oldValue, Pair newValue);
}
