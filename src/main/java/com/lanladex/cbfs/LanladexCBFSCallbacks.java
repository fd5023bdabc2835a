package com.lanladex.cbfs;

import app.sync.DirectoryUpdateListener;
import app.sync.ProgressAdapter;

import cbfs.CallbackFileSystem;

/**
 * The drive's side of the CBFS driver: the driver's helpers, told of folder changes, and a
 * progress that keeps long callbacks from timing out.
 */
class LanladexCBFSCallbacks {
  final CallbackFileSystem helpers = new CallbackFileSystem();
  final DirectoryUpdateListener directoryListener = new DirectoryChangeNotifier(this);
  final ProgressAdapter callbackProgress = new TimeoutResetProgress(this);
}
