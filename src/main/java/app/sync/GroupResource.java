package app.sync;

/** A resource a new group is made with (the facade sends three default ones). */
public class GroupResource {
}
