package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of the program's windows, made from the system font of the UI display and kept for
 * the display's life. getInstance is called on the UI thread.
 */
public class FontRegistry {
    private static FontRegistry instance;

    private final Display display;
    private final Font normal;
    private final Font bold;
    private final Font small;
    private final Font italic;

    private FontRegistry(Display display) {
        this.display = display;
        normal = display.getSystemFont();
        bold = derive(display, SWT.BOLD, 0);
        small = derive(display, SWT.NORMAL, -1);
        italic = derive(display, SWT.ITALIC, 0);
    }

    private Font derive(Display display, int style, int heightChange) {
        FontData[] data = normal.getFontData();
        for (FontData each : data) {
            each.setStyle(style);
            each.setHeight(each.getHeight() + heightChange);
        }
        return new Font(display, data);
    }

    public static synchronized FontRegistry getInstance() {
        if (instance == null || instance.display != Display.getCurrent()) {
            instance = new FontRegistry(Display.getCurrent());
        }
        return instance;
    }

    public Font getNormalFont() {
        return normal;
    }

    public Font getBoldFont() {
        return bold;
    }

    public Font getSmallFont() {
        return small;
    }

    /** The font of an informative note. */
    public Font getInfoFont() {
        return italic;
    }

    /** The font of a summary row. */
    public Font getSummaryFont() {
        return bold;
    }

    /** The font of a row that does not apply. */
    public Font getDimmedFont() {
        return italic;
    }
}
