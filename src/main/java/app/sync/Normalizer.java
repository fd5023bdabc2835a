package app.sync;

/**
 * Brings strings to one Unicode normal form.
 */
public interface Normalizer {

    String normalize(String s);

    boolean isNormalized(String s);
}
