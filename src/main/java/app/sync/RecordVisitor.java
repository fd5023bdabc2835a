package app.sync;

/**
 * Receives journal records in journal order.
 */
public interface RecordVisitor {

    /**
     * @return false to stop the walk
     */
    boolean visit(RawRecord record, long position);
}
