package app.sync;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One row of a properties dialog: a title label and its value control (a Label or a Text).
 */
public class PropertyRow {
    private final Label title;
    private final Control value;

    public PropertyRow(Label title, Control value) {
        this.title = title;
        this.value = value;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Shows text as the value; true when the shown text changed. */
    public boolean setValue(String text) {
        String old = value instanceof Text ? ((Text) value).getText() : ((Label) value).getText();
        if (value instanceof Text) {
            ((Text) value).setText(text);
        }
        else {
            ((Label) value).setText(text);
        }
        return !old.equals(text);
    }

    public Control getControl() {
        return value;
    }

    public boolean isDisposed() {
        return value.isDisposed();
    }

    public void dispose() {
        title.dispose();
        value.dispose();
    }
}
