package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/** A bar of the storage a group uses of what it has bought. */
public class UsageBar {
    private final ProgressBar bar;

    public UsageBar(Composite parent, GroupQuota usage) {
        bar = new ProgressBar(parent, SWT.HORIZONTAL);
        bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        update(usage);
    }

    /** Shows used of total in thousandths. */
    public void update(GroupQuota usage) {
        bar.setMaximum(1000);
        long total = usage.getTotalSpace();
        bar.setSelection(total == 0 ? 0 : (int) Math.min(1000, usage.getUsedSpace() * 1000 / total));
        bar.setToolTipText(EmailUtils.formatSize(usage.getUsedSpace()) + " / " + EmailUtils.formatSize(total));
    }
}
