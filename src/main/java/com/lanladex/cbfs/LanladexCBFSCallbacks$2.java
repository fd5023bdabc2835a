package com.lanladex.cbfs;

import app.sync.ProgressAdapter;

class LanladexCBFSCallbacks$2 extends ProgressAdapter {
   final LanladexCBFSCallbacks callbacks;

   LanladexCBFSCallbacks$2(LanladexCBFSCallbacks outer) {
      this.callbacks = outer;
   }

   public void worked(long work) {
      this.callbacks.helpers.resetTimeout(60000);
   }
}
