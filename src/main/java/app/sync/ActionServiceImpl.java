/*
 * Queues Program.launch on the display's UI thread; ActionService's default methods such as
 * connect and open end up here.
 */
package app.sync;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ActionService: links open through the desktop's program for them.
 */
public class ActionServiceImpl implements ActionService {
    private static final Logger log = LoggerFactory.getLogger(ActionServiceImpl.class);

    public void openUrl(Display display, final String url) {
        display.asyncExec(new Runnable() {
            public void run() {
                // When no program takes the link, the failure is only logged and the caller is not
                // told.
                if (!Program.launch(url)) {
                    log.warn("No program opens " + url);
                }
            }
        });
    }
}
