/*
 * The first time the path text becomes non-empty, activates the settings and checks the enable
 * box. It then removes itself, so later edits, including clearing the text, change neither.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextEnableListener implements ModifyListener {

    final ShareSettingsPage page;

    TextEnableListener(ShareSettingsPage topLevel) {
        page = topLevel;
    }

    public void modifyText(ModifyEvent event) {
        if (!page.pathText.getText().equals("")) {
            page.settings.setActive(true);
            page.enableCheck.setSelection(true);
            page.pathText.removeModifyListener(this);
        }
    }
}
