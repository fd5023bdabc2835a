package com.lanladex.cbfs;

import app.sync.FileSystemIntegration;
import app.sync.Installation;

import cbfs.CallbackFileSystem;

/**
 * Shows the devices' storage as a drive through the CBFS virtual-drive driver.
 */
public class CBFSFileSystemIntegration implements FileSystemIntegration {

  private final boolean singleUser;
  private final LanladexCBFSCallbacks callbacks = new LanladexCBFSCallbacks();

  /**
   * @param singleUser the drive is visible to the current user only
   */
  public CBFSFileSystemIntegration(boolean singleUser) {
    this.singleUser = singleUser;
  }

  /**
   * @return the installed version of the driver module, e.g. "3.2.107.0"
   * @throws LinkageError when the driver is not installed
   */
  public static String getVersion(long module) {
    return CallbackFileSystem.getModuleVersion(module);
  }

  /** The installation that a first start offers: CBFS, installed afresh. */
  public static Installation getInitialInstallationSetup() {
    return new CBFSInstallation(false);
  }
}
