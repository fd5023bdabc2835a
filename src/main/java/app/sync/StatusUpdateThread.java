package app.sync;

/**
 * Thread that waits for status events to come in so it can update the
 * application status tray item.
 */
class StatusUpdateThread extends Thread {

    final StatusService service;
    
    /**
     * Creates a new thread; it is not started here.
     * 
     * @param service
     *            status service whose state is polled
     */
    public StatusUpdateThread(StatusService service) {
        // Runs StatusUpdateRunnable for the service. The caller sets daemon, name and start.
        super(new StatusUpdateRunnable(service));
        this.service = service;
    }
    
    
}
