/*
 * Passes folder changes from the sync side on to the CBFS driver's helpers as the driver's numeric
 * change codes.
 */
package com.lanladex.cbfs;

import app.sync.ChangeType;
import app.sync.DirectoryUpdateListener;
import app.sync.FilePath;

class DirectoryChangeNotifier implements DirectoryUpdateListener {
	final LanladexCBFSCallbacks callbacks;

	DirectoryChangeNotifier(LanladexCBFSCallbacks outer) {
		this.callbacks = outer;
	}

	public void notifyDirectoryUpdated(FilePath dirPath, ChangeType change) {
		final int cbfsChange;
		switch (change) {
		case ADDED:
			cbfsChange = 1;
			break;
		case REMOVED:
			cbfsChange = 2;
			break;
		case MODIFIED:
			cbfsChange = 3;
			break;
		// Any other change kind is reported as an addition, code 1.
		default:
			cbfsChange = 1;
			break;
		}
		// The driver gets the folder's path in its string form.
		this.callbacks.helpers.notifyDirectoryChange(dirPath.toString(), cbfsChange);
	}
}
