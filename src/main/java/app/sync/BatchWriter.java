package app.sync;

/** Writes batches to the user's tree: applies their commands in order. */
public class BatchWriter {
    public void write(Batch[] batches) throws BatchException {
        try {
            for (Batch batch : batches) {
                for (Command command : batch.getCommands()) {
                    command.execute();
                }
            }
        } catch (DeviceAccessException e) {
            throw new BatchException(e);
        }
    }
}
