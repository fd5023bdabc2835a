/*
 * Runnable queued by scheduleSave that saves the application store. Save failures are dropped, and
 * an InterruptedException restores the interrupt flag so the running thread can still see it.
 */
package app.sync;

class SaveStateTask implements Runnable {
        final NavigationPanel panel;

        SaveStateTask(NavigationPanel panel) {
                this.panel = panel;
        }

        @Override
        public void run() {
                try {
                        AppContext.getStore().save();
                } catch (PersistenceException | ConfigurationException | ServiceException e) {
                        ;
                } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                }

        }
};
