/*
 * Re-runs the page's full refresh; the page schedules it on its own control.
 */
package app.sync;

class PropertiesPageRefreshTask implements Runnable {

  final PropertiesPage page;

  PropertiesPageRefreshTask(PropertiesPage page) {
    this.page = page;
  }

  public void run() {
    this.page.refresh();
  }

}
