/*
 * Loader entry point much like the main application: it rejects VMs whose name contains "64".
 * launch marks global state ready, stores the loader info, initializes configuration and starts a
 * client application. execute ignores its arguments, stops that application and returns an empty
 * string.
 */
package com.lanladex.platform;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;

import app.sync.AppState;
import app.sync.ClientConfig;
import app.sync.ClientApplication;
import app.sync.GlobalState;
import app.sync.Initializer;
import app.sync.ServiceLocatorImpl;

public class RestoreApp implements IApplication {
  private ClientApplication app;

  public RestoreApp() {
    if (System.getProperty("java.vm.name").contains("64"))
      throw new RuntimeException(
          "Sorry, Homedrive currently doesn't support 64-Bit Java.\n"
              + "Make sure you have 32-Bit Java installed as your default JVM.");
  }

  public void launch(IApplicationInfo info, String[] args) {
    GlobalState.ready = true;
    AppState.info = info;
    Initializer.init(info.getBasePath(), ClientConfig.class);
    this.app = new ClientApplication(info, new ServiceLocatorImpl());
    this.app.start(args);
  }

  public String execute(String[] args) {
    // Before launch there is nothing to stop, so the call only returns the empty string.
    if (app != null) {
      this.app.stop();
    }
    return "";
  }
}
