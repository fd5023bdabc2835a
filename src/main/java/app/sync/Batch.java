package app.sync;

/** Commands that are written to the store together (BatchRunner). */
public interface Batch {
    Command[] getCommands();
}
