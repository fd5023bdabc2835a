/*
 * Returns an Explorer integration installer only when OverlayIconRegistry reports that an update
 * is needed; otherwise it returns null.
 */
package app.sync;

public class ExplorerIntegrationFactory implements Navigable {
  public IntegrationInstaller getNavigationTarget() {
    if (OverlayIconRegistry.needsUpdate())
      return new ExplorerIntegrationInstaller();
    else
      return null;
  }
}
