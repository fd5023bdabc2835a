/*
 * Copies the page's path text into the settings' pattern text on every edit, so the settings
 * always hold the field's current content.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PathTextListener implements ModifyListener {

    final ShareSettingsPage page;

    PathTextListener(ShareSettingsPage topLevel) {
        page = topLevel;
    }

    public void modifyText(ModifyEvent event) {
        page.settings.setPatternText(page.pathText.getText());
    }
}
