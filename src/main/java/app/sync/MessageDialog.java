package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that just displays a simple message to the user.
 *
 */
public class MessageDialog extends BaseDialog<ErrorPage> {

    /**
     * Constructor.
     *
     * @param parent parent shell
     * @param title window title
     * @param message message to be displayed
     * @param detail passed on to the page
     * @param helpUrl passed on to the page
     * @param imageType SWT system image constant
     */
    public MessageDialog (Shell parent, String title, String message,
            String detail, String helpUrl, int imageType) {
        super (parent, new ErrorPage (title, message, detail, helpUrl, imageType));
    }


    @Override
    protected void buildContent (Composite parent, ErrorPage context) {
        GridLayout layout = new GridLayout (2, false);
        layout.horizontalSpacing = 10;
        parent.setLayout (layout);

        // Precondition: parent already carries GridData; the cast fails otherwise.
        GridData data = (GridData)parent.getLayoutData();
        // Fixes the preferred width so the wrapping message label breaks lines instead of widening
        // the dialog.
        data.widthHint = 450;

        Label label = WidgetFactory.createLabel (parent, SWT.NONE);
        // The icon sits in column one, spans two rows and stays centred beside the message.
        label.setLayoutData (new GridData (SWT.CENTER, SWT.CENTER, false, false, 1, 2));

        Label messageLabel = WidgetFactory.createLabel (parent, SWT.WRAP);
        messageLabel.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));

        // getCode must be an SWT icon constant such as SWT.ICON_ERROR, as getSystemImage expects.
        label.setImage (getDisplay().getSystemImage (context.getCode()));

        messageLabel.setText (context.getMessage());
        messageLabel.setBackground (getDisplay().getSystemColor (SWT.COLOR_WIDGET_BACKGROUND));
    }


    @Override
    protected int getStyle() {
        ConfigSettings config = ServiceLocator.get (ConfigSettings.class);

        // High contrast takes precedence over compact when both are set; only this branch blocks
        // every application window.
        if (config.isHighContrast()) {
            return SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER;
        }
        else if (config.isCompactLayout()) {
            return SWT.PRIMARY_MODAL | SWT.TITLE | SWT.BORDER;
        }
        else {
            // DIALOG_TRIM is TITLE | CLOSE | BORDER, so only this branch gives the dialog a close
            // button.
            return SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM;
        }
    }

}
