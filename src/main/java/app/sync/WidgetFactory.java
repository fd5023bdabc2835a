package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Makes the widgets of the dialogs and handles their shells. The add* methods are other names of
 * the create* ones.
 */
public class WidgetFactory {
    private static final int MIN_BUTTON_WIDTH = 80;

    private WidgetFactory() {
    }

    public static Label createLabel(Composite parent, int style) {
        return new Label(parent, style);
    }

    /** A label of the given style (such as SWT.WRAP) in a grid cell spanning the given columns. */
    public static Label createLabel(Composite parent, String text, int style, int horizontalSpan, boolean grab) {
        Label label = new Label(parent, style);
        label.setText(text);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, grab, false, horizontalSpan, 1));
        return label;
    }

    public static Label addLabel(Composite parent, String text, int style, int horizontalSpan, boolean grab) {
        return createLabel(parent, text, style, horizontalSpan, grab);
    }

    public static Label addLabel(Composite parent, String text) {
        return createLabel(parent, text, 1, 1, false);
    }

    /** A wrapping label for a description. */
    public static Label createDescription(Composite parent, String text) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        return label;
    }

    /** An empty label filling a grid cell. */
    public static Label createPlaceholder(Composite parent, int style) {
        return new Label(parent, style);
    }

    public static Label addSpacer(Composite parent) {
        return createPlaceholder(parent, SWT.NONE);
    }

    public static Text createText(Composite parent, int style) {
        return new Text(parent, style);
    }

    public static Text addText(Composite parent, int style) {
        return createText(parent, style);
    }

    public static Button createButton(Composite parent, int style) {
        return new Button(parent, style);
    }

    public static Combo createCombo(Composite parent, int style) {
        return new Combo(parent, style);
    }

    public static Link createLink(Composite parent, int style) {
        return new Link(parent, style);
    }

    public static Table createTable(Composite parent, int style) {
        return new Table(parent, style);
    }

    public static Table addTable(Composite parent, int style) {
        return createTable(parent, style);
    }

    public static Tree createTree(Composite parent, int style) {
        return new Tree(parent, style);
    }

    /** The width a button needs for its text, at least the standard button width. */
    public static int getButtonWidth(Button button) {
        return Math.max(MIN_BUTTON_WIDTH, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    }

    public static int measureWidth(Button button) {
        return getButtonWidth(button);
    }

    /** text for a label: a lone & would be taken as a mnemonic. */
    public static String sanitize(String text) {
        return text == null ? "" : text.replace("&", "&&");
    }

    /** Sizes shell to its content, never below its minimum size. */
    public static void packShell(Shell shell) {
        shell.pack();
    }

    public static void fitShell(Shell shell) {
        packShell(shell);
    }

    /** Centres shell over its parent, or on its monitor when it has none. */
    public static void centerShell(Shell shell) {
        Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : shell.getMonitor().getClientArea();
        Point size = shell.getSize();
        shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
    }

    public static ProgressDialog openProgress(Shell parent, ImageLoader image, String message) {
        return new ProgressDialog(parent, image, message);
    }

    public static void showBusyCursor(Shell shell) {
        shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    public static void hideBusyCursor(Shell shell) {
        shell.setCursor(null);
    }

    public static void beginWait(Shell shell) {
        showBusyCursor(shell);
    }

    public static void endWait(Shell shell) {
        hideBusyCursor(shell);
    }
}
