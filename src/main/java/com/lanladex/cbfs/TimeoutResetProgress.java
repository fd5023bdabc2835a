/*
 * Each progress step resets the CBFS callback timeout to 60000, so a long callback is not cut off.
 */
package com.lanladex.cbfs;

import app.sync.ProgressAdapter;

class TimeoutResetProgress extends ProgressAdapter {
   final LanladexCBFSCallbacks callbacks;

   TimeoutResetProgress(LanladexCBFSCallbacks outer) {
      this.callbacks = outer;
   }

   public void worked(long work) {
      this.callbacks.helpers.resetTimeout(60000);
   }
}
