/*
 * Counts the shared latch down once for each progress report and once on completion, so a waiter
 * needs an initial count matching those calls.
 */
package app.sync;

import java.util.concurrent.CountDownLatch;

class LatchListener
  implements CompletionListener
{
  private final CountDownLatch latch;
  
  LatchListener(ProgressTask task, CountDownLatch latch)
  {
    this.latch = latch;
  }
  
  public void onProgress(int nrBlocks)
  {
    this.latch.countDown();
  }
  
  public void onComplete()
  {
    this.latch.countDown();
  }
}
