package app.sync;

/** An input of a form that a check result points at; met once the user has filled it in. */
public interface Field {
    boolean isMet();
}
