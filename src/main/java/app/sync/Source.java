package app.sync;

/**
 * What a listing is read against: an update of a stored item, or a listing read before.
 */
public interface Source {
}
