/*
 * Declares storage usage data, an opener for a "more" dialog, and the link and usage texts for a
 * status bar.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

public interface StorageStatus {

    StorageInfo getStorageInfo();

    void openMoreDialog(Shell parent) throws DeviceAccessException, ConnectionException;

    String getLinkText();

    String getUsageText(String usedS, String availableS);

}
