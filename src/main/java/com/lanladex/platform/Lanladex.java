/*
 * Loader entry point for the main application. Its constructor rejects VMs whose name contains
 * "64". launch stores the loader info, initializes configuration from its base path and starts a
 * client application, and execute forwards commands to that application.
 */
package com.lanladex.platform;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;

import app.sync.AppState;
import app.sync.ClientConfig;
import app.sync.ClientApplication;
import app.sync.Initializer;
import app.sync.ServiceLocatorImpl;

public class Lanladex implements IApplication {
  private ClientApplication app;

  public Lanladex() {
    if (System.getProperty("java.vm.name").contains("64"))
      throw new RuntimeException(
          "Sorry, Datavault currently doesn't support 64-Bit Java.\n"
              + "Please make sure you have 32-Bit Java installed as your default JVM.");
  }

  public void launch(IApplicationInfo info, String[] args) {
    AppState.info = info;
    Initializer.init(info.getBasePath(), ClientConfig.class);
    this.app = new ClientApplication(info, new ServiceLocatorImpl());

    this.app.start(args);
  }

  public String execute(String[] args) {
    // A call before launch returns an error string instead of throwing a NullPointerException.
    if (app == null) {
      return "Exception: not yet initialized";
    }
    return this.app.execute(args);
  }
}
