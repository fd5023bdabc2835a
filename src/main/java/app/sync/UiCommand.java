package app.sync;

/**
 * A command of a control, such as a link's click.
 */
public interface UiCommand {
    String getCommandName();

    void execute();
}
