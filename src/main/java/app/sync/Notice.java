package app.sync;

/**
 * A notice about a synced item that its target handles (a notice, a conflict or an error).
 */
public interface Notice {
}
