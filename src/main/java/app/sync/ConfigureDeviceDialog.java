/*
 * Hosts the device settings dialog, whose tabs are settings pages built lazily and cached in a
 * list. The constructor prepares the shared content view and the users configuration facade, then
 * shows the dialog through ServiceLocator with a ConfigureCallback. Each getOrCreate method
 * returns the cached page of its type, or builds one over the same root and model, attaches the
 * shared content view and appends it to the list. setTabIndex stores the index and shows this
 * dialog again.
 */
package app.sync;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Shell;

public class ConfigureDeviceDialog extends DialogBase {
  /**
   * Pages created by the getOrCreate methods, in creation order; those methods add at most one
   * page of each type.
   */
  private LinkedList tabs;
  private int tabIndex;
  private PageModel contentView;
  private final NasDevice root;
  final UsersConfigurationFacade model;
  private boolean enabled = true;
  private final Shell parent;

  public ConfigureDeviceDialog(NasDevice root, Shell parent)
      throws ApplicationException {
    this.root = root;
    this.parent = parent;
    tabs = new LinkedList();
    contentView = new DevicePageModel(this, WizardLabels.getSettingsOkLabel(),
        WizardLabels.getSettingsCancelLabel());
    model = new UsersConfigurationFacade(root);
    // contentView and model are both set before show hands this dialog to ConfigureCallback, so
    // any page lookup made from there finds them set. An interrupt while showing is swallowed
    // here, but the thread's interrupt flag is restored.
    try {
      ServiceLocator.getInstance().show(parent, new ConfigureCallback(this));
    } catch (InterruptedException x) {
      Thread.currentThread().interrupt();
    }
  }

  public int getTabIndex() {
    return tabIndex;
  }

  public String getTitle() {
    return Messages.getString("RoofConfigureDevice.window.title"); //$NON-NLS-1$
  }

  public PageModel getContentView() {
    return contentView;
  }

  public DeviceSettingsFacade getOrCreateOverviewPage() {
    for (Iterator i = tabs.iterator(); i.hasNext();) {
      BaseRepository page = (BaseRepository) i.next();
      if (page instanceof DeviceSettingsFacade) {
        return (DeviceSettingsFacade) page;
      }
    }
    DeviceSettingsFacade page = new DeviceSettingsFacade(root, model);
    page.setContentModel(contentView);
    tabs.add(page);
    return page;
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
    // The index is stored before show runs, so the redisplayed dialog reads the new value through
    // getTabIndex.
    ServiceLocator.getInstance().show(parent, this);
  }

  public AccountRepository getOrCreateDetailsPage() {
    for (Iterator i = tabs.iterator(); i.hasNext();) {
      BaseRepository page = (BaseRepository) i.next();
      if (page instanceof AccountRepository) {
        return (AccountRepository) page;
      }
    }
    AccountRepository page = new AccountRepository(root, model);
    page.setContentModel(contentView);
    tabs.add(page);
    return page;
  }

  public void setLocked(boolean locked) {
    contentView.setValid(locked);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    // Only stored; nothing shown here reads it apart from isEnabled. It starts as true.
    this.enabled = enabled;
  }
}
