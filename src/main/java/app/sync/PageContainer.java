package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * The tabs of the preferences window. A tab's page is built the first time the tab is shown; the
 * window then picks the default button of the page.
 */
class PageContainer extends Composite implements SelectionListener
{
    private final PreferencesWindow window;

    final TabFolder folder;

    private final List<PageItem> items = new ArrayList<PageItem>();

    PageContainer(Composite parent, PreferencesWindow window)
    {
        super(parent, SWT.NONE);
        this.window = window;
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        setLayout(new FillLayout());
        folder = new TabFolder(this, SWT.TOP);
        folder.addSelectionListener(this);
    }

    void add(PageItem item)
    {
        items.add(item);
    }

    /** The tabs in their order; read by the save task off the UI thread. */
    List<PageItem> getItems()
    {
        return items;
    }

    PageItem getCurrentItem()
    {
        final int index = folder.getSelectionIndex();
        return index < 0 ? null : items.get(index);
    }

    void selectTab(int index)
    {
        folder.setSelection(index);
        showCurrent();
    }

    private void showCurrent()
    {
        final PageItem item = getCurrentItem();
        if (item != null) {
            item.activate();
            window.refreshDefaultButton();
        }
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        showCurrent();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
}
