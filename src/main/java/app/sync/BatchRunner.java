package app.sync;

/**
 * Writes the batches to the store. A BatchException is thrown on to the caller.
 */
class BatchRunner
  implements Runnable
{
  private final Batch[] items;
  
  BatchRunner(Command command, Batch[] items)
  {
    this.items = items;
  }
  
  public void run()
  {
    try
    {
      Env.runtime().getStore().getWriter().write(this.items);
    }
    catch (BatchException e) {
      throw new RuntimeException(e);
    }
  }
}
