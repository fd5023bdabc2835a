/*
 * Runs a full preview scan from the preview's root directory.
 */
package app.sync;

class ScanTask
  implements Runnable
{
  final FilterPreview preview;

  ScanTask(FilterPreview preview)
  {
    this.preview = preview;
  }

  public void run()
  {
    this.preview.scan(this.preview.getRootDir());
  }
}
