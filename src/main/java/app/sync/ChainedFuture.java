/*
 * Keeps a singly linked list of follow-up futures. While this future is pending, chain() appends
 * to the end of the list. succeed() or fail() completes this future first, then hands the head of
 * the list to chainFuture and clears it.
 */
package app.sync;

/**
 * A future that completes further chained futures once it is done.
 */
public class ChainedFuture extends AddressFuture {

    private ChainedFuture chained;

    /**
     * A future chained after completion goes straight to chainFuture. Otherwise the call recurses
     * down the list to its last link.
     */
    public synchronized void chain(ChainedFuture future) {
        if (isDone()) {
            chainFuture(future);
        } else if (chained == null) {
            chained = future;
        } else {
            chained.chain(future);
        }
    }

    @Override
    public void fail(Exception error) {
        super.fail(error);
        synchronized (this) {
            chainFuture(chained);
            chained = null;
        }
    }

    @Override
    public void succeed(Object value) {
        super.succeed(value);
        synchronized (this) {
            chainFuture(chained);
            chained = null;
        }
    }
}
