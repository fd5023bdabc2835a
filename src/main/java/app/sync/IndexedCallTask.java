package app.sync;

/**
 * Invokes the target with a fixed index
 */
class IndexedCallTask implements Runnable {

    /**
     * Target to invoke
     */

    final TaskTarget target;

    /** Index passed to the target */
    private final int index;

    /**
     * Creates a new indexed caller
     * 
     * @param target target to invoke
     * @param index index to pass as parameter
     */

    IndexedCallTask(TaskTarget target, int index) {
        // Lets a call with a fixed index be passed wherever a Runnable is expected.
        this.target = target;
        this.index = index;
    }

    /**
     * Call the target with the stored index 
     */

    public void run() {
        target.invoke(index);        
    }

}
