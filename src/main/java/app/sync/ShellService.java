package app.sync;

import org.eclipse.swt.widgets.Shell;

/** Sets up the program's windows. */
public class ShellService {
    /** Gives a window the program's icons. */
    public void attach(Shell shell) {
        ShellIconSetter.setShellIcons(shell);
    }
}
