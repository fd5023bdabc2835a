package com.lanladex.loader2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.platform.Lanladex;
import com.lanladex.platform.RestoreApp;

/**
 * Stand-in for the loader program (missing), doing its part: it constructs the application,
 * launches it, then hands each line typed on standard input to execute, split into words, and
 * prints the answer.
 *
 * Arguments: [--restore] [base path] [application arguments...]. --restore starts RestoreApp
 * instead of Lanladex; the base path defaults to the working directory; getProperty answers
 * from the system properties.
 *
 * The real loader runs the application in a 32-bit JVM, which these machines lack; the
 * launcher stands for that too and hides "64" from java.vm.name while the application is
 * constructed.
 */
public class Launcher {

  static class Info implements IApplicationInfo {
    private final String basePath;

    Info(String basePath) {
      this.basePath = basePath;
    }

    public String getBasePath() {
      return basePath;
    }

    public String getProperty(String name) {
      return System.getProperty(name);
    }
  }

  /** Constructs and launches the application that args pick, as the loader does. */
  public static IApplication launch(String[] args) {
    List<String> rest = new ArrayList<String>(List.of(args));
    boolean restore = !rest.isEmpty() && rest.get(0).equals("--restore");
    if (restore)
      rest.remove(0);
    String basePath = rest.isEmpty() ? new File("").getAbsolutePath() : rest.remove(0);

    String vm = System.getProperty("java.vm.name");
    IApplication app;
    System.setProperty("java.vm.name", vm.replace("64-Bit ", "").replace("64", ""));
    try {
      app = restore ? new RestoreApp() : new Lanladex();
    } finally {
      System.setProperty("java.vm.name", vm);
    }
    app.launch(new Info(basePath), rest.toArray(new String[0]));
    return app;
  }

  /**
   * Hands each line of in to execute, split into words, and prints the answer on out; a command
   * that throws has its failure printed instead, and the next line is read.
   */
  public static void read(IApplication app, BufferedReader in, PrintStream out) throws IOException {
    String line;
    while ((line = in.readLine()) != null) {
      String[] words = line.trim().split("\\s+");
      if (words[0].isEmpty())
        continue;
      try {
        out.println(app.execute(words));
      } catch (Throwable e) {
        out.println(e);
      }
    }
  }

  /**
   * Reads typed commands on a daemon thread, so the program ends when the application's own
   * threads do (its main window closes).
   */
  public static void main(String[] args) {
    final IApplication app = launch(args);
    Thread reader = new Thread(new Runnable() {
      public void run() {
        try {
          read(app, new BufferedReader(new InputStreamReader(System.in)), System.out);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }, "Loader");
    reader.setDaemon(true);
    reader.start();
  }
}
