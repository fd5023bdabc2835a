package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the program's windows on a display.
 */
public class ColorPalette {
    private static final Color ERROR_BACKGROUND = new Color(255, 225, 225);

    private final Display display;

    private ColorPalette(Display display) {
        this.display = display;
    }

    public static ColorPalette forDisplay(Display display) {
        return new ColorPalette(display);
    }

    public Color getBackground() {
        return display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    }

    public Color getText() {
        return display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    }

    public Color getAccent() {
        return display.getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    /** The text colour of an item that a filter leaves out. */
    public Color getExcludedColor() {
        return display.getSystemColor(SWT.COLOR_DARK_GRAY);
    }

    /** The text colour of an error. */
    public Color getErrorColor() {
        return display.getSystemColor(SWT.COLOR_RED);
    }

    /** The background of a field holding a wrong value. */
    public Color getErrorBackground() {
        return ERROR_BACKGROUND;
    }
}
