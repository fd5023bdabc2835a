package app.sync;

/**
 * Where an image comes from; toHolder gives a holder that creates it and releases it on dispose.
 */
public interface ImageSource {
    ImageHolder toHolder();
}
