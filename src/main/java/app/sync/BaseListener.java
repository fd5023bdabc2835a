package app.sync;

/** A listener of a facade; a marker. */
public interface BaseListener {
}
