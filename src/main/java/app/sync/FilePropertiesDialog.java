/*
 * Shows a resizable properties dialog for the model's selected entries, with rows for path, size
 * and owner. The constructor registers a callback on the model and fills the rows once. Model
 * refresh notifications then schedule only size updates, while refreshLater schedules a full
 * refresh. A full refresh disposes the path or owner row for good when it has no value and then
 * re-lays out and packs the shell.
 */
package app.sync;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilePropertiesDialog extends BaseDialog<PropertiesModel> {

	private PropertyRow sizeLabel;
	private PropertyRow ownerLabel;
	private PropertyRow pathLabel;

	public FilePropertiesDialog(Shell parent, PropertiesModel model) {
		super(parent, model);
		
		// refresh reads the row fields, so createContents must already have created them at this
		// point.
		model.addCallback(new DialogCallback(this));
		refresh();
	}

	@Override
	protected int getStyle() {
		return SWT.DIALOG_TRIM | SWT.RESIZE;
	}
	
	protected Shell createShell(Shell parent, PropertiesModel model, int style) {
		Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(500, 400);
		return shell;
	}
	
	protected void createContents(Composite panel, PropertiesModel model) {
		
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 10;
		panel.setLayout(layout);
		
		Label nameTitle = WidgetFactory.createLabel(panel, SWT.NONE);
		nameTitle.setText(Messages.getString("PropertiesDialog.15"));
		GridData titleLayout = new GridData(SWT.FILL, SWT.FILL, false, false);
		nameTitle.setLayoutData(titleLayout);
		
		Text nameValue = WidgetFactory.createText(panel, SWT.WRAP | SWT.READ_ONLY);
		GridData valueLayout = new GridData(SWT.FILL, SWT.FILL, true, false);
		GC gc = new GC(nameTitle);
		// Sizes the value column for about 40 average characters, e.g. a 7-pixel average gives a
		// 280-pixel hint; the GC is disposed right after because it holds a native resource.
		valueLayout.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40; 
		gc.dispose();
		nameValue.setLayoutData(valueLayout);
		pathLabel = new PropertyRow(nameTitle, nameValue);
		
		Label separator = WidgetFactory.createLabel(panel, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData separatorLayout = new GridData(SWT.FILL, SWT.FILL, true, false); 
		// Spans both grid columns so the separator runs the full width between the path row and
		// the size rows.
		separatorLayout.horizontalSpan = 2;
		separator.setLayoutData(separatorLayout);
		
		Label sizeTitle = WidgetFactory.createLabel(panel, SWT.NONE);
		sizeTitle.setText(Messages.getString("FilePropertiesFacade.4"));
		sizeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		Label sizeValue = WidgetFactory.createLabel(panel, SWT.NONE);
		sizeValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		sizeLabel = new PropertyRow(sizeTitle, sizeValue);
		
		Label ownerTitle = WidgetFactory.createLabel(panel, SWT.NONE);
		ownerTitle.setText(Messages.getString("FilePropertiesFacade.6"));
		ownerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		Label ownerValue = WidgetFactory.createLabel(panel, SWT.NONE);
		ownerValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		ownerLabel = new PropertyRow(ownerTitle, ownerValue);
	}
	
	@Override
	protected void setInitialFocus() {
		getPanel().getFocusControl().setFocus();
	}

	final void updateSizeLater() {
		ServiceLocator.runLater(getControl(), new SizeUpdateTask(this));
	}
	
	final void updateSize() {

		PropertiesModel model = getModel();

		long size = model.getTotalSize();
		long folderCount = model.getFolderCount();
		// A zero folder count picks the files-only message; otherwise the message includes both
		// the file and folder counts.
		String text = folderCount == 0L ? 
			Messages.getString("PropertiesDialog.Files", model.getFileCount()) + "\n" + EmailUtils.formatSize(size) :
			Messages.getString("PropertiesDialog.FilesInFolders", model.getFileCount(), folderCount) + "\n" + EmailUtils.formatSize(size);
			
		if (! model.isSizeComputed()){
			// While the model is still computing, the title reuses the size title inside the
			// calculating message.
			sizeLabel.setTitle(Messages.getString("PropertiesDialog.Calculating", Messages.getString("FilePropertiesFacade.4")));
		} else {
			sizeLabel.setTitle("Size:");
			// The exact byte count is added only above 1024, e.g. 2048 adds it, while 1024 shows
			// just the formatted size.
			if (size > 1024L){
				text += " " + Messages.getString("FilePropertiesFacade.Bytes", size);
			}
		}
		
		sizeLabel.setValue(text);
	}

	final void refresh() {
		boolean relayout = false;
		PropertiesModel model = getModel();
	
		List<ChildEntry> nodes = model.getNodes();

		// Stays non-null only if every entry refers to an equal node; an empty list or two
		// different nodes leave it null.
		FileNode singletonParent = null;
		try {
			for(ChildEntry e : nodes) {
				if(singletonParent == null) {
					singletonParent = e.getNode();
				} else {
					if(!singletonParent.equals(e.getNode())) {
						singletonParent = null;
						break;
					}
				}
			}

			// Once disposed, a row is skipped on later refreshes, so a hidden row never comes
			// back.
			if (! pathLabel.isDisposed()){
				String path = null;
				if (singletonParent != null){
					path = buildPath(singletonParent);
				}
				if (path == null || path.trim().length() == 0) {
					pathLabel.dispose();
					relayout = true;
				} else {
					pathLabel.setValue(path);
				}
			}
			
			updateSize();
	
			if (! ownerLabel.isDisposed()){
				String ownerName = null;
				// An owner is shown only when all entries share one folder node, taken from its
				// item's volume display name.
				if ((singletonParent != null) && (singletonParent instanceof FolderNode)) {
					FolderNode folder = (FolderNode)singletonParent;
					VolumeReference ref = folder.getItem().getVolume();
					ownerName = ref.getDisplayName();
				}
				if (ownerName == null) {
					ownerLabel.dispose();
					relayout = true;
				} else {
					ownerLabel.setValue(ownerName);
				}
			}

		} catch (DeviceAccessException ex) {
			// Ignorable device errors are dropped silently; others are passed to onError wrapped
			// in an ApplicationException.
			if (!ex.isIgnorable()){
				onError(new ApplicationException(ex));
			}
		}
	
		// Removing a row changes the grid, so the container is laid out again and the shell
		// repacked to fit.
		if (relayout){
			getContainer().layout(true);
			WidgetFactory.packShell(getShell());
		}
	}

	/**
	 * Builds the path from the node upward, prepending a separator and name at each step, and
	 * stops before a null or top-level ancestor. For c under b under top-level a, the result is
	 * separator, b, separator, c. Spaces in names become non-breaking spaces, and with wrap mode 2
	 * a soft hyphen after each separator gives a break point.
	 */
	private String buildPath(FileNode node) {

		StringBuilder sb = new StringBuilder();
		sb.insert(0, node.getDisplayName(true).replaceAll(" ", "\u00A0")); //$NON-NLS-1$ //$NON-NLS-2$
		sb.insert(0, File.separator + (ServiceLocator.get(ConfigSettings.class).getWrapMode() == 2 ? "\u00ad" : "")); //$NON-NLS-1$ //$NON-NLS-2$

		FileNode parent = node.getParent();

		while (parent != null && !isTopLevel(parent)) {
			node = parent;
			parent = parent.getParent();
			sb.insert(0, node.getDisplayName(true).replaceAll(" ", "\u00A0")); //$NON-NLS-1$ //$NON-NLS-2$
			sb.insert(0, File.separator + (ServiceLocator.get(ConfigSettings.class).getWrapMode() == 2 ? "\u00ad" : "")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return sb.toString();
	}

	/**
	 * A node counts as top-level when it is null or an ItemNode whose kind is a ContainerType or
	 * VolumeType, so that ancestor's name is left out of the path.
	 */
	private boolean isTopLevel(FileNode node) {
		if (node == null) { 
			return true;
		}
		if(node instanceof ItemNode) {
			ItemKind kind = ((ItemNode)node).getKind();
			if(kind instanceof ContainerType || kind instanceof VolumeType) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void refreshLater(){
		ServiceLocator.runLater(getControl(), new RefreshTask(this));
	}
}
