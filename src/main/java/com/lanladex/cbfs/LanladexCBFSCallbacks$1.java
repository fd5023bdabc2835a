package com.lanladex.cbfs;

import app.sync.ChangeType;
import app.sync.DirectoryUpdateListener;
import app.sync.FilePath;

class LanladexCBFSCallbacks$1 implements DirectoryUpdateListener {
	final LanladexCBFSCallbacks callbacks;

	LanladexCBFSCallbacks$1(LanladexCBFSCallbacks outer) {
		this.callbacks = outer;
	}

	public void notifyDirectoryUpdated(FilePath dirPath, ChangeType change) {
		final int x;
		switch (change) {
		case ADDED:
			x = 1;
			break;
		case REMOVED:
			x = 2;
			break;
		case MODIFIED:
			x = 3;
			break;
		default:
			x = 1;
			break;
		}
		this.callbacks.helpers.notifyDirectoryChange(dirPath.toString(), x);
	}
}
