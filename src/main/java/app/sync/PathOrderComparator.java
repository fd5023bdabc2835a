package app.sync;

import java.util.Comparator;

class PathOrderComparator
  implements Comparator
{
  final FilterPreview preview;
  private final String parentPath;

  PathOrderComparator(FilterPreview preview, String parentPath)
  {
    this.preview = preview;
    this.parentPath = parentPath;
  }

  /**
   * Unless the view is flat, folders sort before files, because isFolder is true for any folder.
   * Ties fall back to the preview's file-name order.
   */
  public int compare(String a, String b)
  {
    if ((!FilterPreview.flatView) && (this.preview.isFolder(this.parentPath + a)) && (!this.preview.isFolder(this.parentPath + b)))
    {
      return -1;
    }if ((!FilterPreview.flatView) && (!this.preview.isFolder(this.parentPath + a)) && (this.preview.isFolder(this.parentPath + b)))
    {
      return 1;
    }return this.preview.comparator.compare(a, b);
  }

  /**
   * Bridge for the raw Comparator; elements that are not Strings throw ClassCastException.
   */
  public int compare(Object a, Object b)
  {
    return compare((String)a, (String)b);
  }
}
