/*
 * Polls on a daemon thread whether each registered job's target path exists and keeps the last
 * answer per job. addListener records the current state without a callback, so a job hears only
 * later changes. Changes are gathered under the lock and the jobs are told after it is released,
 * in registration order.
 */
package com.lanladex.system.windows;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.sync.DeviceMonitorContract;
import app.sync.SyncJob;

/**
 * Watches removable devices: a daemon thread looks every few seconds whether each listener's
 * target path exists and tells the listener when that changes.
 */
public class WindowsDeviceMonitor implements DeviceMonitorContract {
  /**
   * The pause in milliseconds after each poll, so a change is seen within about 3 s plus the time
   * of one poll.
   */
  static final long INTERVAL = 3000;

  private final Map<SyncJob, File> targets = new LinkedHashMap<SyncJob, File>();
  private final Map<SyncJob, Boolean> present = new LinkedHashMap<SyncJob, Boolean>();

  /**
   * Each call starts another polling thread, which runs until it is interrupted.
   */
  public void start() {
    Thread thread = new Thread("DeviceMonitor") {
      public void run() {
        try {
          while (true) {
            poll();
            Thread.sleep(INTERVAL);
          }
        } catch (InterruptedException e) {
          // ends the monitor
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void addListener(Object target, SyncJob listener) {
    File file = new File(target.toString());
    targets.put(listener, file);
    present.put(listener, file.exists());
  }

  public synchronized void removeListener(SyncJob listener) {
    targets.remove(listener);
    present.remove(listener);
  }

  void poll() {
    Map<SyncJob, Boolean> changed = new LinkedHashMap<SyncJob, Boolean>();
    synchronized (this) {
      for (Map.Entry<SyncJob, File> e : targets.entrySet()) {
        boolean exists = e.getValue().exists();
        // put returns the previous flag, which is always present because addListener and
        // removeListener update both maps together under the lock.
        if (present.put(e.getKey(), exists) != exists)
          changed.put(e.getKey(), exists);
      }
    }
    for (Map.Entry<SyncJob, Boolean> e : changed.entrySet()) {
      if (e.getValue())
        e.getKey().onDeviceAdded();
      else
        e.getKey().onDeviceRemoved();
    }
  }
}
