/*
 * Timer callback that hands the abort timer's expiry to the page's onRegisterTimeout.
 */
package app.sync;

class AbortTimeoutTask implements Runnable {
    
    final RegisterDevicePage page;
    
    AbortTimeoutTask(RegisterDevicePage page) {
        this.page=page;
    }
    
    public void run()
    {
        page.onRegisterTimeout();
    }
}
