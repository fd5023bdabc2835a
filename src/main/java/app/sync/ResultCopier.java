/*
 * Copies results from the source into the target: for each index of target.results it passes
 * source.getResult(i) to target.set.
 */
package app.sync;

class ResultCopier implements Runnable
{

    final ResultHolder target;

    private final ResultProvider source;

    ResultCopier(ResultHolder target, ResultProvider source)
    {
        this.target = target;
        this.source = source;
    }

    public void run()
    {
        for (int i = 0; i < target.results.length; i++)
        {
            target.set(i, source.getResult(i));
        }
    }
}
