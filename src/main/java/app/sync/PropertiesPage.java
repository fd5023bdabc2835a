/*
 * Builds a resizable properties dialog for one node from a PropertiesContext and keeps it current:
 * name, description, tags, path, type, size, dates, owner and permissions, plus edit, copy,
 * preview and change buttons. buildControls creates every row once in a two-column grid. refresh,
 * run from the constructor and again through PropertiesPageRefreshTask, fills the rows and
 * disposes or recreates rows and buttons to suit the node, then re-packs the shell if anything
 * changed. For file nodes, the registered PropertiesPageListener re-runs only updateSize on the
 * control's thread as counts arrive. The helper listeners and tasks each hold the page and call
 * its package-private methods.
 */
package app.sync;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PropertiesPage extends BaseDialog {

  private PropertyRow typeRow;
	private PropertyRow nameRow;
	private PropertyRow sizeRow;
	private PropertyRow modifiedRow;
	private PropertyRow accessedRow;
	/**
	 * Kept between refreshes so the header is only redrawn when the icon descriptor changes.
	 */
	private ImageDescriptor iconImage;
	private PropertyRow tagsRow;
	private PropertyRow descriptionRow;
  private Button editButton;
	private PropertyRow deletedRow;
	private PropertyRow ownerRow;
    private PropertyRow permissionsRow;
    private Button changeButton;
    /**
     * Package-visible so CopyTextListener can reach the path text control.
     */
    PropertyRow pathRow;
	private Button copyButton;
	private Button previewButton;

	
	public PropertiesPage(Shell shell, PropertiesContext context) {
		super(shell, context);
		// Only file nodes get the size listener, since only their totals have a not-yet-computed
		// state (see updateSize).
		if (context.getNode() instanceof FileNode) {
			context.addCallback(new PropertiesPageListener(this));
		}
		// refresh dereferences every row and button field, so buildControls must already have run
		// by this point.
		refresh();
	}

	@Override
	protected int getStyle() {
		return SWT.DIALOG_TRIM | SWT.RESIZE;
	}

	protected Shell createShell(Shell shell, PropertiesContext context, int alignment) {
		Shell dialog = super.createShell(shell, context, alignment);
		// Keeps the shell from shrinking below 500 by 400 pixels, whatever the packing in refresh
		// computes.
		dialog.setMinimumSize(500, 400);
		return dialog;
	}

	/**
	 * Each property is a label in the left column and a value in the right. Rows that carry a
	 * button put the value and the button in a nested two-column composite with zero margins, so
	 * the button sits at the right edge of the value column. Every row and button is created here
	 * for any node; refresh later removes the ones that do not apply.
	 */
	protected void buildControls(Composite content, PropertiesContext context) {
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 10;
		content.setLayout(layout);
		
		Label label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.3") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Composite fieldContent = new Composite(content, SWT.NONE);
		GridLayout nameRowLayout = new GridLayout(2, false);
		nameRowLayout.marginWidth = 0;
		nameRowLayout.marginHeight = 0;
		fieldContent.setLayout(nameRowLayout);
		fieldContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Label value = WidgetFactory.createLabel(fieldContent, SWT.WRAP);
		// The GC only measures the label font and is disposed right away because it holds a native
		// resource. For example, an average character width of 7 px gives a width hint of 280 px
		// for 40 characters.
		GC gc = new GC(label);
		int width = gc.getFontMetrics().getAverageCharWidth() * 40;
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The same width hint is reused for the description, tags and path values so long text
		// wraps instead of widening the dialog.
		data.widthHint = width;		
		gc.dispose();
		value.setLayoutData(data);
		this.nameRow = new PropertyRow(label, value);
		
		
		this.editButton = WidgetFactory.createButton(fieldContent, SWT.FLAT);
		this.editButton.setText(Messages.getString("PropertiesDialog.Edit")); //$NON-NLS-1$
		this.editButton.setToolTipText(Messages.getString("PropertiesDialog.Edit.Tooltip")); //$NON-NLS-1$
		this.editButton.addSelectionListener(new EditSelectionListener(this));
		GridData buttonData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		buttonData.widthHint = WidgetFactory.getButtonWidth(this.editButton);
		this.editButton.setLayoutData(buttonData);
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
    label.setText(Messages.getString("PropertiesDialog.Description")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.WRAP);
    data = new GridData(SWT.FILL, SWT.FILL, false, false);
		data.widthHint = width;
		value.setLayoutData(data);
    this.descriptionRow = new PropertyRow(label, value);
    
    label = WidgetFactory.createLabel(content, SWT.NONE);
    label.setText(Messages.getString("PropertiesDialog.Tags")); //$NON-NLS-1$
    label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    value = WidgetFactory.createLabel(content, SWT.NONE);
    data = new GridData(SWT.FILL, SWT.FILL, false, false);
    data.widthHint = width;
    value.setLayoutData(data);
    this.tagsRow = new PropertyRow(label, value);
    
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.5")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		fieldContent = new Composite(content, SWT.NONE);
		GridLayout pathRowLayout = new GridLayout(2, false);
		pathRowLayout.marginWidth = 0;
		pathRowLayout.marginHeight = 0;
		fieldContent.setLayout(pathRowLayout);
		fieldContent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		// Read-only, so the path can be selected and copied but not edited.
		Text text = WidgetFactory.createText(fieldContent, SWT.WRAP | SWT.READ_ONLY);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = width;
		text.setLayoutData(data);
		this.pathRow = new PropertyRow(label, text);
		
		this.copyButton = WidgetFactory.createButton(fieldContent, SWT.FLAT);
		this.copyButton.setText(Messages.getString("PropertiesDialog.Copy")); //$NON-NLS-1$
		this.copyButton.setToolTipText(Messages.getString("PropertiesDialog.Copy.Tooltip")); //$NON-NLS-1$
		this.copyButton.addSelectionListener(new CopyTextListener(this));
		buttonData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		buttonData.widthHint = WidgetFactory.getButtonWidth(this.copyButton);
		this.copyButton.setLayoutData(buttonData);
		
		Label separator = WidgetFactory.createLabel(content, SWT.SEPARATOR | SWT.HORIZONTAL);
		// Spanning both columns (2, 1) lets the separator split the grid into sections.
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.7")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Composite fieldContent2 = new Composite(content, SWT.NONE);
		GridLayout typeRowLayout = new GridLayout(2, false);
		typeRowLayout.marginWidth = 0;
		typeRowLayout.marginHeight = 0;
		fieldContent2.setLayout(typeRowLayout);
		fieldContent2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		value = WidgetFactory.createLabel(fieldContent2, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.typeRow = new PropertyRow(label, value);
		
    this.previewButton = WidgetFactory.createButton(fieldContent2, SWT.FLAT);
    this.previewButton.setText(Messages.getString("PropertiesDialog.Preview")); //$NON-NLS-1$
    this.previewButton.setToolTipText(Messages.getString("PropertiesDialog.Preview.Tooltip")); //$NON-NLS-1$
    this.previewButton.addSelectionListener(new PreviewSelectionListener(this));
    buttonData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
    buttonData.widthHint = WidgetFactory.getButtonWidth(this.previewButton);
    this.previewButton.setLayoutData(buttonData);
		
		
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.4")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.sizeRow = new PropertyRow(label, value);
		
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.9")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.modifiedRow = new PropertyRow(label, value);
		

		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.10")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.accessedRow = new PropertyRow(label, value);
		
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("PropertiesDialog.Deleted")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.deletedRow = new PropertyRow(label, value);
		
		
		separator = WidgetFactory.createLabel(content, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.6")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		value = WidgetFactory.createLabel(content, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		this.ownerRow = new PropertyRow(label, value);
		
		
		label = WidgetFactory.createLabel(content, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.8")); //$NON-NLS-1$
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		fieldContent2 = new Composite(content, SWT.NONE);
		GridLayout permissionsRowLayout = new GridLayout(2, false);
		permissionsRowLayout.marginWidth = 0;
		permissionsRowLayout.marginHeight = 0;
		fieldContent2.setLayout(permissionsRowLayout);
		fieldContent2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		value = WidgetFactory.createLabel(fieldContent2, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.permissionsRow = new PropertyRow(label, value);
    
		this.changeButton = WidgetFactory.createButton(fieldContent2, SWT.FLAT);
    this.changeButton.setText(Messages.getString("PropertiesDialog.Change")); //$NON-NLS-1$
    this.changeButton.addSelectionListener(new ChangeSelectionListener(this));
    buttonData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
    buttonData.widthHint = WidgetFactory.getButtonWidth(this.changeButton);
    this.changeButton.setLayoutData(buttonData);
	}

	@Override
	protected void setInitialFocus() {
		getPanel().getInitialControl().setFocus();
	}

	final void updateSizeAsync() {
		// runOnControl runs updateSize for the control, which suits callers such as
		// PropertiesPageListener that are not on the UI thread.
		ServiceLocator.runOnControl(getControl(), new PageSizeUpdateTask(this));
	}

	/**
	 * File nodes show file and folder counts on one line and the aggregate size on the next. While
	 * isSizeComputed is false the row title switches to the calculating message. Other nodes show
	 * their own getSize. In both cases the exact byte count is appended only for sizes above 1024,
	 * and for file nodes only once computing has finished.
	 */
	final void updateSize() throws DeviceAccessException {
		PropertiesContext context = (PropertiesContext) getContext();
		ChildEntry node = context.getNode();
		if (node instanceof FileNode) {
			long size = context.getTotalSize();
			String text = Messages.getString("PropertiesDialog.FilesInFolders",  //$NON-NLS-1$
					Long.valueOf(context.getFileCount()), 
					Long.valueOf(context.getFolderCount()));
			text += "\n" + EmailUtils.formatSize(size); //$NON-NLS-1$
			if (!context.isSizeComputed()) {
				this.sizeRow.setTitle(Messages.getString("PropertiesDialog.Calculating", Messages.getString("FilePropertiesFacade.4")));
			} else {
				this.sizeRow.setTitle("Size:"); //$NON-NLS-1$
				// For example, 2048 bytes shows the formatted size followed by the byte message
				// with 2048, while 1024 shows the formatted size alone.
				if (size > 1024) {
					text += " " + Messages.getString("FilePropertiesFacade.Bytes", Long.valueOf(size)); //$NON-NLS-1$ //$NON-NLS-2$
				}				
			}
			this.sizeRow.setValue(text);
		} else {
			long size = node.getSize();
			String text = EmailUtils.formatSize(size); 
			if (size > 1024) {
				text += " " + Messages.getString("FilePropertiesFacade.Bytes", Long.valueOf(size)); //$NON-NLS-1$ //$NON-NLS-2$
			}				
			this.sizeRow.setValue(text);
		}
	}


	/**
	 * packDialog records whether any control was disposed, created or re-spanned, so layout and
	 * shell fitting happen once at the end. A DeviceAccessException aborts the remaining rows, but
	 * the icon update and packing below still run.
	 */
	final void refresh() {
		boolean packDialog = false;

		ChildEntry node = ((PropertiesContext) getContext()).getNode();
		try {
			this.nameRow.setValue(WidgetFactory.sanitize(node.getDisplayName(true)));
			// A disposed edit button is never recreated. Only folder nodes can enable it:
			// delegated matches need admin rights on the match or its group, and other matches
			// need edit permission, a public share, or a read-only locked match.
			if (!this.editButton.isDisposed()) {
				boolean enabled = false;
				if (node instanceof FolderNode) {
					PathMatch match = ((FolderNode) node).getMatch();
					ShareInfo info = ((FolderNode) node).getShareInfo();
					if (match.isDelegated()) {
						if (match instanceof AdminPathMatch) {
							enabled = ((AdminPathMatch) match).isAdmin();
						} else if (match instanceof GroupPathMatch) {
							enabled = ((GroupPathMatch) match).getGroup().isAdmin();
						}
					} else {
						enabled = match.getAccessLevel().allows(Permission.EDIT_ELEMENT) || info.isPublic() || 
						(match instanceof LockedPathMatch && match.isReadOnly());
					}
				}				
				if (!enabled) {
					((GridData) this.editButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
					this.editButton.dispose();
					packDialog = true;
				}
			}
			// The description row is disposed when the node has no description. If one appears on
			// a later refresh, the row is rebuilt below.
			if (!this.descriptionRow.isDisposed()) {
				String description = null;
				if (node instanceof FolderNode) {
					description = ((FolderNode) node).getMatch().getDescription();
				}
				if (description == null) {
					this.descriptionRow.dispose();
					packDialog = true;
				} else {
					this.descriptionRow.setValue(description);
				}
			} else {
				if (node instanceof FolderNode && ((FolderNode) node).getMatch().getDescription() != null) {
					// New controls are appended at the end of the content, so they are moved below
					// the name row composite to get back their original grid position.
					Label label = WidgetFactory.createLabel(getContent(), SWT.NONE);
					label.setText(Messages.getString("PropertiesDialog.13")); //$NON-NLS-1$
					label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					Label value = WidgetFactory.createLabel(getContent(), SWT.NONE);
					GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
					GC gc = new GC(label);
					data.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
					gc.dispose();
					value.setLayoutData(data);
					this.descriptionRow = new PropertyRow(label, value);
					label.moveBelow(this.nameRow.getControl().getParent());
					value.moveBelow(label);	
					packDialog = true;
				}
				
			}
			
			if (!this.tagsRow.isDisposed()) {
				String tags = null;
				if (node instanceof FolderNode) {
					tags = ((FolderNode) node).getMatch().getTags();
				}
				if (tags == null) {
					this.tagsRow.dispose();
					packDialog = true;
				} else {
					this.tagsRow.setValue(tags);
				}
			} else {
				if (node instanceof FolderNode && ((FolderNode) node).getMatch().getTags() != null) {
					Label label = WidgetFactory.createLabel(getContent(), SWT.NONE);
					label.setText(Messages.getString("PropertiesDialog.14")); //$NON-NLS-1$
					label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
					Label value = WidgetFactory.createLabel(getContent(), SWT.NONE);
					GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
					GC gc = new GC(label);
					data.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
					gc.dispose();
					value.setLayoutData(data);
					this.tagsRow = new PropertyRow(label, value);
					// Tags follow the description when that row still exists and otherwise follow
					// the name row.
					if (this.descriptionRow.isDisposed()) {
						label.moveBelow(this.nameRow.getControl().getParent());						
					} else {
						label.moveBelow(this.descriptionRow.getControl());
					}
					value.moveBelow(label);
					packDialog = true;
				}
				
			}
			
			if (!this.pathRow.isDisposed()) {
				String path = null;
				boolean copyable = false;
				if (node instanceof FolderNode) {
					PathMatch match = ((FolderNode) node).getMatch();
					// A loading match shows computeText under the regular path title and can be
					// copied. Any other match shows its ancestor chain from buildPathText under a
					// different title and without a copy button. If computeText is interrupted,
					// path stays null and the row is removed.
					if (match.isLoading()) {
						try {
							path = match.computeText(true);
							this.pathRow.setTitle(Messages.getString("FilePropertiesFacade.5")); //$NON-NLS-1$
							copyable = true;
						} catch (InterruptedException e) {
							// ignore
						}
					} else {
						path = buildPathText(match); 
						this.pathRow.setTitle(Messages.getString("PropertiesDialog.15")); //$NON-NLS-1$
					}
				}
				// A null or whitespace-only path removes both the path row and its copy button.
				if (path == null || path.trim().length() == 0) {
					this.pathRow.dispose();
					this.copyButton.dispose();
					packDialog = true;
				} else {
					this.pathRow.setValue(path);
				}
				
				// Copy button toggling mirrors the edit button: it is disposed when the path can't
				// be copied, and recreated with the value narrowed back to one column when it can
				// be copied and the path row still exists.
				if (!this.copyButton.isDisposed() && !copyable) {
					((GridData) this.copyButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
					this.copyButton.dispose();
					packDialog = true;
				} else if (this.copyButton.isDisposed() && copyable && !this.pathRow.isDisposed()) {
		      ((GridData) this.pathRow.getControl().getLayoutData()).horizontalSpan = 1;
          this.copyButton = WidgetFactory.createButton(this.pathRow.getControl().getParent(), SWT.FLAT);
          this.copyButton.setText(Messages.getString("PropertiesDialog.16")); //$NON-NLS-1$
          this.copyButton.setToolTipText(Messages.getString("PropertiesDialog.17")); //$NON-NLS-1$
          this.copyButton.addSelectionListener(new CopyTextListener(this));
          GridData data = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
          data.widthHint = WidgetFactory.getButtonWidth(this.copyButton);
          this.copyButton.setLayoutData(data);
          packDialog = true;
				}
			}
			
			String typeName;
			// Backup role takes precedence over sync role, then recycle-bin items, then the
			// generic label for the node's type code.
			if (node instanceof ItemNode && FolderRoles.getInstance().isBackup(((ItemNode) node).getItem())) {
				typeName = Messages.getString("DetailsView.BackupFolder"); //$NON-NLS-1$
			} else if (node instanceof ItemNode && FolderRoles.getInstance().isSync(((ItemNode) node).getItem())) {
				typeName = Messages.getString("DetailsView.SyncFolder"); //$NON-NLS-1$
			} else if (node instanceof ItemNode && ((ItemNode) node).getItem() instanceof RecycleBinPath) {
			  typeName = Messages.getString("MRecycleBin.Trash"); //$NON-NLS-1$
			} else {
				typeName = TypeNames.label(node.getTypeCode());
			}
			// A folder shared at a location other than its match's default location gets its type
			// name wrapped in the PropertiesDialog.18 message.
			if (node instanceof FolderNode && !((FolderNode) node).getShareInfo().getLocation().equals(((FolderNode) node).getMatch().getDefaultLocation())) {
				typeName  = Messages.getString("PropertiesDialog.18", typeName); //$NON-NLS-1$
			}		
			this.typeRow.setValue(typeName);

			boolean preview = false;
			// Preview is offered only for device folder nodes whose files report canPreview. A
			// failed query counts as no preview.
			if (node instanceof DeviceFolderNode) {
				try {
					preview = ((DeviceFolderNode) node).getDeviceFiles().canPreview();
				} catch (DeviceAccessException e) {
					// ignore
				}
			}
      if (!this.previewButton.isDisposed() && !preview) {
        ((GridData) this.previewButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
        this.previewButton.dispose();
        packDialog = true;
      } else if (this.previewButton.isDisposed() && preview) {
        ((GridData) this.typeRow.getControl().getLayoutData()).horizontalSpan = 1;
        this.previewButton = WidgetFactory.createButton(this.typeRow.getControl().getParent(), SWT.FLAT);
        this.previewButton.setText(Messages.getString("PropertiesDialog.20")); //$NON-NLS-1$
        this.previewButton.setToolTipText(Messages.getString("PropertiesDialog.21")); //$NON-NLS-1$
        this.previewButton.addSelectionListener(new PreviewSelectionListener(this));
        GridData data = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        data.widthHint = WidgetFactory.getButtonWidth(this.previewButton);
        this.previewButton.setLayoutData(data);
        packDialog = true;
      }
      
      // Runs on every full refresh as well. Its DeviceAccessException falls through to the catch
      // below and skips the later rows.
      updateSize();			

			if (!this.modifiedRow.isDisposed()) {
				// Recycle-bin items drop the modified row. An empty formatted date is shown as the
				// unknown message.
				if (node instanceof ItemNode && ((ItemNode) node).getItem() instanceof RecycleBinPath) {
					this.modifiedRow.dispose();
					packDialog = true;
				} else {
					String date = EmailUtils.format(node.getModifiedDate());
					this.modifiedRow.setValue("".equals(date) ? Messages.getString("PropertiesDialog.unknown") : date);
				}
			}
      
      if (!this.accessedRow.isDisposed()) {
        // Same rule as the modified row: removed for recycle-bin items, and the unknown message
        // for an empty date.
        if (node instanceof ItemNode && ((ItemNode) node).getItem() instanceof RecycleBinPath) {
          this.accessedRow.dispose();
          packDialog = true;
        } else {
          String date = EmailUtils.format(node.getAccessedDate());
          this.accessedRow.setValue("".equals(date) ? Messages.getString("PropertiesDialog.unknown") : date);
        }
      }
            
      if (!this.deletedRow.isDisposed()) {
        String date = null;
        // Only deleted folder matches keep the deleted row, showing the formatted deletion time.
        if (node instanceof FolderNode && ((FolderNode) node).getMatch().isDeleted()) {
          date = EmailUtils.format(((FolderNode) node).getMatch().getDeletedTime());
        }
        if (date == null) {
          this.deletedRow.dispose();
          packDialog = true;
        } else {
          this.deletedRow.setValue(date);
        }
      }
      
      if (!this.ownerRow.isDisposed()) {
        String owner = null;
        // The owner comes from the folder match's owner, or from the label of a ManagedDevice
        // returned by asNode. Any other node loses the row.
        if (node instanceof FolderNode) {
          owner = ((FolderNode) node).getMatch().getOwner().getDisplayName();
        } else {
          FileNode fileNode = node.asNode();
          if (fileNode instanceof ManagedDevice) {
            owner = ((ManagedDevice) fileNode).getLabel();
          }
        }
        if (owner == null) {
          this.ownerRow.dispose();
          packDialog = true;
        } else {
          this.ownerRow.setValue(owner);
        }
      }
      
      if (!this.permissionsRow.isDisposed()) {
        String permissions = null;
        // Permissions are the folder match's permissions, or the lowercased status name for nodes
        // that are not ManagedDevice. Recycle-bin items always lose the row. Removing the row also
        // removes the change button that shares its composite.
        if (node instanceof FolderNode) {
          permissions = ((FolderNode) node).getMatch().getPermissions();
        } else if (!(node instanceof ManagedDevice)) {
          permissions = node.getStatus().toString().toLowerCase();
        }
        if (node instanceof ItemNode && ((ItemNode) node).getItem() instanceof RecycleBinPath) {
          permissions = null;
        }
        if (permissions == null) {
          this.permissionsRow.dispose();
          this.changeButton.dispose();
          packDialog = true;
        } else {
          // setValue reporting true also forces a re-pack.
          if (this.permissionsRow.setValue(permissions)) {
            packDialog = true;
          }
        }
        
        if (!this.changeButton.isDisposed()) {
          boolean hasChangeButton = false;
          if (node instanceof ItemNode) {
            // The change button stays only for ItemNodes whose item is both read-only and
            // removable.
            hasChangeButton = ((ItemNode) node).getItem().isReadOnly() && ((ItemNode) node).getItem().isRemovable();
          }
          if (!hasChangeButton) {
            ((GridData) this.changeButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
            this.changeButton.dispose();
            packDialog = true;
          }
        }

      }
      			
		} catch (DeviceAccessException e) {
			// Ignorable device errors are dropped without a message.
			if (!e.isIgnorable()) {
				handleError(new ApplicationException(e));
			}
		}
		
		ImageDescriptor oldIcon = this.iconImage;
		// The icon is the folder match's 64 px icon, the NAS product image bytes or the bundled
		// device image when there are none, or else the node's own icon.
		if (node instanceof FolderNode) {
			this.iconImage = IconRegistry.getIcon(((FolderNode) node).getMatch(), 64);
		} else if (node instanceof NasDevice) {
			byte[] imageData = ((NasDevice) node).getProductImage();
			if (imageData != null) {
	      this.iconImage = new ImageFromBytes(this, imageData);
			} else {
				this.iconImage = new ImageLoader("roof/device.png"); //$NON-NLS-1$
			}
		} else {
			this.iconImage = IconRegistry.getNodeIcon(node, true);
		}
		// On the first call oldIcon is null, so the context icon and header are always set once.
		if (!this.iconImage.equals(oldIcon)) {
			((PropertiesContext) getContext()).setIcon(this.iconImage);
			refreshHeader();
		}
		
		if (packDialog) {
			// layout(true) discards cached sizes so re-spanned and recreated controls are measured
			// again before fitShell resizes the shell.
			getContent().layout(true);
			WidgetFactory.fitShell(getShell());
		}
	}

  /**
   * Shows a busy cursor, then reuses an existing local copy under the local root if findLocalCopy
   * returns one. Otherwise it downloads the remote file into the temp directory, marks the copy
   * read-only and opens its path. Device, I/O and interrupt failures go to handleError, while
   * authentication failures are silently ignored. The cursor is reset after any of these handled
   * outcomes.
   */
  final void openFile() {
    getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
    DeviceFiles deviceFiles = ((DeviceFolderNode) ((PropertiesContext) getContext()).getNode()).getDeviceFiles();
    try {
      String path = deviceFiles.getFileSystem().findLocalCopy(Application.getInstance().getSettings().getLocalRoot().getAbsolutePath());
      if (path == null) {
        File dir = AppContext.getInstance().getTempDirectory();
        boolean done = false;
        FileName name = deviceFiles.getRemotePath();
        // on a name conflict, retry the download with the next free name
        while (!done) {
          try {
            File copy = deviceFiles.getFileSystem().download(dir, name, false, TransferOptions.COPY);
            copy.setReadOnly();
            path = copy.getAbsolutePath();
            done = true;
          }
          catch (NameConflictException e) {
            // nextName yields another candidate name, and the loop runs until a download succeeds
            // or a non-conflict exception leaves the method.
            name = name.nextName();
          }
        }
      }
      ServiceLocator.get(ActionService.class).open(ServiceLocator.getDisplay(), path, true);
    } catch (DeviceAccessException e) {
      handleError(new ApplicationException(e));
    } catch (AuthenticationException e) {
      // ignore
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      handleError(new ApplicationException(e));
    } catch (IOException e) {
      handleError(new ApplicationException(e));
    }
    getShell().setCursor(null);
  }

	private static String buildPathText(PathMatch match) {
		StringBuilder sb = new StringBuilder(); 
		ItemKind parent = match.getParent();
		while (parent != null && !(parent instanceof ContainerType || parent instanceof VolumeType)) {
			sb.insert(0, parent.getDisplayName().replaceAll(" ", "\u00a0")); //$NON-NLS-1$ //$NON-NLS-2$
			sb.insert(0, File.separator + (ServiceLocator.get(ConfigSettings.class).getMode() == 2 ? "\u00ad" : "")); //$NON-NLS-1$ //$NON-NLS-2$
			parent = parent.getParent();
		}
		return sb.toString();
	}


  @Override
  public void onRefreshRequested() {
    // Schedules a full refresh on the control rather than only the size update.
    ServiceLocator.runOnControl(getControl(), new PropertiesPageRefreshTask(this));
  }

  @Override
  protected Shell createShell(Shell shell, DialogContext context, int alignment) {
    // These overrides bridge the base class's DialogContext signatures to the PropertiesContext
    // versions, so the page assumes it always receives a PropertiesContext.
    return createShell(shell, (PropertiesContext) context, alignment);
  }

  @Override
  protected void buildControls(Composite content, DialogContext context) {
    buildControls(content, (PropertiesContext) context);
  }
}
