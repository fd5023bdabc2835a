package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A value of the program settings page under its label: a check box with the values "true" and
 * "false" when boolConverter, else a text field. valueChanged gets each new value, lower-cased
 * unless caseSensitive.
 */
abstract class SettingField {
    private final String labelKey;
    private final boolean caseSensitive;
    private final boolean boolConverter;
    private String value;

    SettingField(String labelKey, boolean caseSensitive, boolean boolConverter, String existingDefault) {
        this.labelKey = labelKey;
        this.caseSensitive = caseSensitive;
        this.boolConverter = boolConverter;
        this.value = existingDefault;
    }

    Control create(Composite parent) {
        if (boolConverter) {
            Button check = WidgetFactory.createButton(parent, SWT.CHECK);
            check.setText(Messages.getString(labelKey));
            check.setSelection(Boolean.parseBoolean(value));
            check.addListener(SWT.Selection, e -> set(Boolean.toString(check.getSelection())));
            return check;
        }
        WidgetFactory.addLabel(parent, Messages.getString(labelKey));
        Text text = WidgetFactory.createText(parent, SWT.BORDER);
        text.setText(value);
        text.addListener(SWT.DefaultSelection, e -> set(text.getText()));
        return text;
    }

    void set(String newValue) {
        value = caseSensitive ? newValue : newValue.toLowerCase();
        valueChanged(value);
    }

    abstract void valueChanged(String newValue);
}
