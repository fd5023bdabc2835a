package app.sync;

/** The keys of a user that open the roots of the user's trees. */
public interface Keys {
}
