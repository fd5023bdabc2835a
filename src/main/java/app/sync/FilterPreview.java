/*
 * Builds a checkbox-style preview of which files under a root directory a filter configuration
 * includes, for a wizard dialog page. Each path relative to the root is keyed with '/' separators
 * in a FileTree, whose attribute is a Pair of a FilterState and the name of the rule that decided
 * it. A scan, run by ScanTask on the task runner, classifies every node through the FilterMatcher
 * and grays an included folder when any child below it is not included. Adding or removing an
 * override rebuilds the matcher, reclassifies that subtree and then walks up through its parents.
 * dispose clears the volatile running flag, which stops a scan between steps.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Label;

public class FilterPreview extends DialogContext
{
  private ArrayList entries;
  private ArrayList overrides;
  private File rootDir;
  String rootPath;
  private FilterMatcher matcher;
  private ColorPalette settings;
  /**
   * Read once, when the class is first loaded. View mode 1 makes listChildrenSorted stop putting
   * folders first.
   */
  static boolean flatView = ServiceLocator.getService(ConfigSettings.class).getViewMode() == 1;
  private boolean changed;
  /**
   * Volatile so that a scan sees dispose clearing it; each scan step checks it and returns early
   * once it is false.
   */
  private volatile boolean running;
  private boolean dirty;
  private Runnable scanTask;
  Comparator comparator = Comparators.fileNameOrder();
  FileTree fileTree;

  /**
   * The lists are copied before the matcher is built. A failed canonical path and an unsupported
   * filter both surface as ApplicationException. The scan does not start here; refresh starts it.
   */
  public FilterPreview(File aRootDir, NameListsRecord aConfig, ColorPalette aSettings) throws ApplicationException
  {
    super(new PageModel(WizardLabels.getPreviewOkLabel(), WizardLabels.getPreviewCancelLabel(), null));
    loadLists(aConfig);
    this.settings = aSettings;
    this.rootDir = aRootDir;
    try {
      this.rootPath = aRootDir.getCanonicalPath();
    } catch (IOException e) {
      throw new ApplicationException(e);
    }
    this.fileTree = new FileTree(this.rootPath);
    this.changed = false;
    try
    {
      this.matcher = FilterMatcherFactory.create(this.rootPath, aConfig);
    }
    catch (UnsupportedFilterException e) {
      throw new ApplicationException(e);
    }
    this.running = true;
    this.dirty = false;
    this.scanTask = new ScanTask(this);
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("FilterPreviewFacade.Titel");
  }

  public static String getLoadingText() {
    return Messages.getString("FilterPreviewFacade.Loading");
  }

  @Override
  public WizardDialog getHeaderInfo()
  {
    String name = this.rootDir.getName();
    return new WizardDialog(Messages.getString("FilterPreviewFacade.Titel"), Messages.getString("FilterPreviewFacade.Subtitle", name));
  }

  private void loadLists(NameListsRecord aConfig)
  {
    this.entries = new ArrayList();
    this.overrides = new ArrayList();
    for (FilterEntry fileEntry : (List<FilterEntry>) aConfig.getFirstList()) {
      this.entries.add(fileEntry.copy());
    }
    for (FilterEntry overrideEntry : (List<FilterEntry>) aConfig.getSecondList())
      this.overrides.add(overrideEntry.copy());
  }

  public NameListsRecord toConfig()
  {
    return new NameListsRecord(this.entries, this.overrides);
  }

  public String getFileName(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    assert (this.fileTree != null) : "tree is not initialized";
    assert (this.fileTree.contains(simplePath)) : new StringBuilder("tree dose not contain required node").append(simplePath).toString();
    return this.fileTree.getName(simplePath);
  }

  /**
   * Backslashes become '/' so that Windows-style paths find the same key. The assertions check
   * that the node exists only when assertions are enabled.
   */
  final Pair getNode(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    assert (this.fileTree != null) : "tree is not initialized";
    assert (this.fileTree.contains(simplePath)) : new StringBuilder("tree dose not contain node : ").append(simplePath).toString();
    return (Pair)this.fileTree.getAttribute(simplePath);
  }

  /**
   * True for all five folder states, whether included or excluded; file states give false.
   */
  public boolean isFolder(String aRelativePath)
  {
    boolean result = false;
    FilterState nodeState = (FilterState)getNode(aRelativePath).first;
    switch (nodeState)
    {
    case MANUAL_EXCLUDE_FOLDER:
    case OTHER_EXCLUDE_FOLDER:
    case OTHER_INCLUDE_FOLDER_NON_GRAYED:
    case OTHER_INCLUDE_FOLDER_GRAYED:
    case OTHER_INCLUDE_FOLDER_UNDECIDED:
      result = true;
    }

    return result;
  }

  /**
   * Only an included folder with a non-included child below it is grayed; every other state gives
   * false.
   */
  public boolean isGrayed(String aRelativePath) {
    boolean result = false;
    FilterState nodeState = (FilterState)getNode(aRelativePath).first;
    switch (nodeState) {
    case MANUAL_EXCLUDE_FOLDER:
    case OTHER_EXCLUDE_FOLDER:
    case OTHER_INCLUDE_FOLDER_NON_GRAYED:
    case OTHER_INCLUDE_FOLDER_UNDECIDED:
      result = false;
      break;
    case OTHER_INCLUDE_FOLDER_GRAYED:
      result = true;
    }

    return result;
  }

  public boolean isOtherIncluded(String aRelativePath) {
    boolean result = false;
    FilterState nodeState = (FilterState)getNode(aRelativePath).first;
    switch (nodeState) {
    case MANUAL_EXCLUDE_FOLDER:
    case MANUAL_EXCLUDE_FILE:
    case OTHER_EXCLUDE_FOLDER:
    case OTHER_EXCLUDE_FILE:
      result = false;
      break;
    case OTHER_INCLUDE_FOLDER_NON_GRAYED:
    case OTHER_INCLUDE_FILE:
    case OTHER_INCLUDE_FOLDER_GRAYED:
    case OTHER_INCLUDE_FOLDER_UNDECIDED:
      result = true;
    }

    return result;
  }

  /**
   * True only for the two MANUAL states, that is, nodes excluded by an override that classify
   * recognises.
   */
  public boolean isManualExclude(String aRelativePath) {
    boolean result = false;
    FilterState nodeState = (FilterState)getNode(aRelativePath).first;
    switch (nodeState) {
    case OTHER_EXCLUDE_FOLDER:
      result = false;
      break;
    case MANUAL_EXCLUDE_FOLDER:
    case MANUAL_EXCLUDE_FILE:
      result = true;
    }

    return result;
  }

  public boolean isOtherExcluded(String aRelativePath) {
    boolean result = false;
    FilterState nodeState = (FilterState)getNode(aRelativePath).first;
    switch (nodeState) {
    case OTHER_EXCLUDE_FOLDER:
    case OTHER_EXCLUDE_FILE:
      result = true;
      break;
    case MANUAL_EXCLUDE_FOLDER:
    case MANUAL_EXCLUDE_FILE:
      result = false;
    }

    return result;
  }

  public ColorPalette getSettings() {
    return this.settings;
  }

  public File getRootDir() {
    return this.rootDir;
  }

  public String getRootPath() {
    return this.rootPath;
  }

  /**
   * A node can be toggled only when the matcher does not lock it and no non-override rule excludes
   * it. The locked check receives the path as given, with its original separators.
   */
  public boolean isSelectable(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    return ((!this.matcher.isLocked(new File(new StringBuilder(String.valueOf(this.rootPath)).append(File.separatorChar).append(aRelativePath).toString()), aRelativePath)) && (!isOtherExcluded(simplePath)));
  }

  public boolean matchesInclude(File aFile, String aRelativePath)
  {
    return this.matcher.isIncluded(aFile, aRelativePath);
  }

  /**
   * The new entry goes to the front of the override list, and a fresh matcher is built from
   * entries plus overrides. The node is collapsed, it and its subtree are reclassified, and its
   * ancestors are rechecked, because the change may gray a parent or ungray it. The root, path "",
   * has no parent to walk.
   */
  public void addOverride(String aRelativePath) throws UnsupportedFilterException
  {
    String simplePath = aRelativePath.replace("\\", "/");
    this.overrides.add(0, createOverrideEntry(aRelativePath));
    NameListsRecord newConfig = new NameListsRecord(this.entries, this.overrides);
    this.matcher = FilterMatcherFactory.create(this.rootPath, newConfig);
    this.fileTree.setExpanded(simplePath, false);
    updateNode(new File(new StringBuilder(String.valueOf(this.rootPath)).append(File.separatorChar).append(aRelativePath).toString()), aRelativePath);
    if (!aRelativePath.equals(""))
      updateParentState(FilterUtils.parentPath(aRelativePath));
    this.dirty = true;
  }

  /**
   * The entry is recreated only to get its name, which depends only on the path's regex. The first
   * override with that name is then removed.
   */
  public void removeOverride(String aRelativePath) throws UnsupportedFilterException
  {
    FilterUtils.removeByName(createOverrideEntry(aRelativePath).getName(), this.overrides);
    NameListsRecord newConfig = new NameListsRecord(this.entries, this.overrides);
    this.matcher = FilterMatcherFactory.create(this.rootPath, newConfig);
    updateNode(new File(new StringBuilder(String.valueOf(this.rootPath)).append(File.separatorChar).append(aRelativePath).toString()), aRelativePath);
    if (!aRelativePath.equals(""))
      updateParentState(FilterUtils.parentPath(aRelativePath));
    this.dirty = true;
  }

  /**
   * A folder gives a recursive pattern, such as "docs/a\.b(/.*)?" for "docs/a.b", and a file gives
   * only the escaped path. The name is "Override " plus the pattern's hash code, and
   * removeOverride relies on that name.
   */
  public FilterEntry createOverrideEntry(String aRelativePath)
  {
    File file = new File(new StringBuilder(String.valueOf(this.rootPath)).append(File.separatorChar).append(aRelativePath).toString());
    assert (file.exists()) : new StringBuilder("File you want to override does not exist: ").append(aRelativePath).toString();
    String pattern;
    if (file.isDirectory()) {
      pattern = FilterUtils.toRecursiveRegex(aRelativePath);
    } else {
      pattern = FilterUtils.escapeRegex(aRelativePath);
    }
    String name = new StringBuilder("Override ").append(pattern.hashCode()).toString();
    return new PatternFilter(name, true, true, (byte)4, true, pattern);
  }

  public boolean isDirty()
  {
    return this.dirty;
  }

  /**
   * Scans on the task runner, and only while the root still exists; a missing root gives the empty
   * preview.
   */
  public void refresh() {
    if (getRootDir().exists()) {
      TaskRunner.execute(this.scanTask);
    } else {
      this.changed = true;
      fireChanged();
    }
  }

  /**
   * Only the root's direct children are visited here; updateNode recurses into each included
   * folder. Children are keyed by bare name, because the root's prefix is "".
   */
  final void scan(File aDirectory)
  {
    if (!this.running) {
      return;
    }
    File[] children = listChildren(aDirectory);
    for (File child : children) {
      updateNode(child, child.getName());
      if (!this.running)
        return;
    }
    String name = "";
    // The root itself is classified under the empty path, and its node is updated here only when
    // it is an included folder.
    Pair result = classify(aDirectory, name);
    if (!this.running)
      return;
    // The root is grayed as soon as one child is not included.
    if (result.first == FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED) {
      for (File child : children) {
        Pair childInfo = (Pair)this.fileTree.getAttribute(child.getName());
        if ((childInfo.first != FilterState.OTHER_INCLUDE_FILE) && (childInfo.first != FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED) && (childInfo.first != FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED)) {
          this.fileTree.getNode(name).setAttribute(new Pair(FilterState.OTHER_INCLUDE_FOLDER_GRAYED, (String)result.second));
          this.changed = true;
          fireChanged();
          return;
        }
      }
      // Every child is included, so the root becomes a plain included folder with no rule name.
      this.fileTree.getNode(name).setAttribute(new Pair(FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED, null));
    }
    if (!this.running)
      return;
    this.changed = true;
    fireChanged();
  }

  /**
   * Reclassifies one folder after an override change. If the result differs from the stored state
   * object, it is stored and the same is done for the parent, up to the root. An included folder
   * becomes GRAYED if the stored state of any direct child is not an include state, such as a
   * grayed or excluded child, and NON_GRAYED otherwise.
   */
  private void updateParentState(String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    Pair markInfo = (Pair)this.fileTree.getAttribute(simplePath);
    File dir = new File(new StringBuilder(String.valueOf(this.rootPath)).append(File.separatorChar).append(aRelativePath).toString());
    String name = aRelativePath;
    Pair result = classify(dir, name);
    if (markInfo == result)
      return;
    if (result.first == FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED) {
      String parentPath = "";
      if (!aRelativePath.equals(""))
        parentPath = new StringBuilder(String.valueOf(simplePath)).append(BackupConstants.PATH_SEPARATOR).toString();
      File[] children = listChildren(dir);
      for (File child : children) {
        Pair childInfo = (Pair)this.fileTree.getAttribute(new StringBuilder(String.valueOf(parentPath)).append(child.getName()).toString());
        if ((childInfo.first == FilterState.OTHER_INCLUDE_FILE) || (childInfo.first == FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED) || (childInfo.first == FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED))
        {
          continue;
        }
        result = new Pair(FilterState.OTHER_INCLUDE_FOLDER_GRAYED, (String)result.second);
      }
      if (result.first != FilterState.OTHER_INCLUDE_FOLDER_GRAYED) {
        result = new Pair(FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED, (String)result.second);
      }
    }
    if (markInfo != result) {
      this.fileTree.setAttribute(simplePath, result);
      if (!aRelativePath.equals(""))
        updateParentState(FilterUtils.parentPath(aRelativePath));
    }
  }

  /**
   * Classifies a node and stores the result before any child is visited. For an included folder,
   * each child is updated first, depth first, and then the folder is grayed if any child is not
   * included. For "a" with "a/x" included and "a/y" excluded, "a" becomes
   * OTHER_INCLUDE_FOLDER_GRAYED. A grayed child counts as not included, so graying spreads up to
   * each ancestor.
   */
  private void updateNode(File aFile, String aRelativePath)
  {
    String simplePath = aRelativePath.replace("\\", "/");
    if (!this.running) {
      return;
    }
    Pair result = classify(aFile, aRelativePath);
    this.fileTree.setAttribute(simplePath, result);
    if (result.first == FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED) {
      File[] children = listChildren(aFile);
      for (File child : children) {
        // Child paths are joined with the platform separator; keys are turned to '/' when stored
        // and when read.
        updateNode(child, new StringBuilder(String.valueOf(aRelativePath)).append(File.separatorChar).append(child.getName()).toString());
        if (!this.running)
          return;
      }
      String parentPath = "";
      if (!aRelativePath.equals(""))
        parentPath = new StringBuilder(String.valueOf(simplePath)).append(BackupConstants.PATH_SEPARATOR).toString();
      for (File child : children) {
        Pair childInfo = getNode(new StringBuilder(String.valueOf(parentPath)).append(child.getName()).toString());
        if ((childInfo.first == FilterState.OTHER_INCLUDE_FILE) || (childInfo.first == FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED) || (childInfo.first == FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED))
        {
          continue;
        }
        this.fileTree.getNode(simplePath).setAttribute(new Pair(FilterState.OTHER_INCLUDE_FOLDER_GRAYED, (String)result.second));
        return;
      }
      this.fileTree.getNode(simplePath).setAttribute(new Pair(FilterState.OTHER_INCLUDE_FOLDER_NON_GRAYED, (String)result.second));
    }
  }

  /**
   * listFiles returns null for a non-directory or on an I/O error, so callers get an empty array
   * instead.
   */
  private File[] listChildren(File aDirectory)
  {
    File[] children = aDirectory.listFiles();
    if (children == null)
      children = new File[0];
    return children;
  }

  /**
   * An included node is an undecided folder or an included file, with the deciding rule's name. An
   * excluded node is a manual exclude only when the last rule is the exact override regex for this
   * path and the matcher confirms that rule decided it. Any other exclusion is an OTHER exclude.
   */
  private Pair classify(File aFile, String aRelativePath)
  {
    boolean included = this.matcher.isIncluded(aFile, aRelativePath);
    if (included) {
      if (aFile.isDirectory())
        return new Pair(FilterState.OTHER_INCLUDE_FOLDER_UNDECIDED, this.matcher.getLastRuleName());
      return new Pair(FilterState.OTHER_INCLUDE_FILE, this.matcher.getLastRuleName());
    }
    FilterRule lastRule = this.matcher.getLastRule();
    if (aFile.isDirectory()) {
      if (FilterUtils.matchesFolderOverride(aRelativePath, lastRule)) {
        String name = this.matcher.getLastRuleName();
        if (this.matcher.isDecidedBy(aFile, aRelativePath, lastRule)) {
          return new Pair(FilterState.MANUAL_EXCLUDE_FOLDER, name);
        }
      }
      return new Pair(FilterState.OTHER_EXCLUDE_FOLDER, this.matcher.getLastRuleName());
    }
    if (FilterUtils.matchesFileOverride(aRelativePath, lastRule)) {
      String name = this.matcher.getLastRuleName();
      if (this.matcher.isDecidedBy(aFile, aRelativePath, lastRule)) {
        return new Pair(FilterState.MANUAL_EXCLUDE_FILE, name);
      }
    }
    return new Pair(FilterState.OTHER_EXCLUDE_FILE, this.matcher.getLastRuleName());
  }

  /**
   * The check state comes from the tree node, not from the filter state.
   */
  public Boolean isSelected(String aRelativePath) {
    String simplePath = aRelativePath.replace("\\", "/");
    return Boolean.valueOf(!this.fileTree.getNode(simplePath).isUnchecked());
  }

  public boolean isChanged()
  {
    return this.changed;
  }

  /**
   * The parent prefix uses the platform separator; isFolder normalizes it through getNode.
   */
  public ArrayList listChildrenSorted(String aRelativePath) {
    String simplePath = aRelativePath.replace("\\", "/");
    ArrayList result = this.fileTree.getChildNames(simplePath);
    String parentPath = "";
    if (!aRelativePath.equals(""))
      parentPath = new StringBuilder(String.valueOf(aRelativePath)).append(File.separator).toString();
    Collections.sort(result, new PathOrderComparator(this, parentPath));
    return result;
  }

  /**
   * Builds a new FilterStatus on each call and loads the path's state into the label.
   */
  public void populateLabel(Label aLabel, String aPath) {
    FilterStatus newStatus = new FilterStatus(this);
    newStatus.loadItem(aPath);
    newStatus.updateLabel(aLabel);
  }

  @Override
  public void dispose()
  {
    // Clearing running makes a scan still in progress return at its next check.
    super.dispose();
    this.running = false;
  }
}
