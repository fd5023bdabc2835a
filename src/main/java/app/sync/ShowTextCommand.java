/*
 * UI command that opens the link label's current URL on the given control's display; its command
 * name is empty.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

class ShowTextCommand implements UiCommand {
    final LinkLabel source;

    private final Control control;

    ShowTextCommand(LinkLabel source, Control control) {
        super();
        this.source = source;
        this.control = control;
    }

    public String getCommandName() {
        return "";
    }

    public void execute() {
        // The URL is read when the command executes, not when the command is built.
        String url = source.getUrl();
        if (!"".equals(url)) //$NON-NLS-1$
        {
            ServiceLocator.getService(ActionService.class)
                .openUrl(control.getDisplay(), url);
        }
    }
}
