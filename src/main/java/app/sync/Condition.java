package app.sync;

/** A condition on a form's inputs. */
public interface Condition extends Field {
}
