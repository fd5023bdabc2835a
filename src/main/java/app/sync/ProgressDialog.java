/*
 * Builds and opens a primary-modal shell at construction: an optional icon, a wrapped message, and
 * an indeterminate bar spanning both grid columns below them. The shell takes the parent's title
 * and is centred once packed. close disposes the shell if it is still there and releases the
 * loaded image.
 */
package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A small window that shows a message and a running progress bar while work goes on; it opens
 * when constructed and goes when close is called.
 */
public class ProgressDialog {
    private final Shell shell;
    private final ImageHolder image;

    public ProgressDialog(Shell parent, ImageLoader imageLoader, String message) {
        shell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.PRIMARY_MODAL);
        shell.setText(parent.getText());
        shell.setLayout(new GridLayout(2, false));
        // The loader may be null, which leaves the icon label empty; the image is kept so close
        // can dispose it.
        image = imageLoader == null ? null : imageLoader.load();
        Label icon = new Label(shell, SWT.NONE);
        if (image != null) {
            icon.setImage(image.getImage());
        }
        Label text = new Label(shell, SWT.WRAP);
        text.setText(message);
        GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The 300-pixel hint makes SWT.WRAP break a long message rather than let pack widen the
        // shell.
        textData.widthHint = 300;
        text.setLayoutData(textData);
        ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL | SWT.INDETERMINATE);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
    }

    public void close() {
        if (!shell.isDisposed()) {
            shell.dispose();
        }
        if (image != null) {
            image.dispose();
        }
    }
}
