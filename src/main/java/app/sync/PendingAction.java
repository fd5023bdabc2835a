package app.sync;

/**
 * Work that a settings change starts, run by an ActionRunner with the program's services.
 */
interface PendingAction {
    void run(ClientApplication client) throws Exception;
}
