package app.sync;

/**
 * Runnable wrapper so runOnControl can queue a full page refresh.
 */
class RefreshTask2 implements Runnable {

  final PropertiesPage page;

  RefreshTask2(PropertiesPage page) {
    this.page = page;
  }

  public void run() {
    this.page.refresh();
  }

}
