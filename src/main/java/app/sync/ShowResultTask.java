package app.sync;

/** Shows the page the connection test ended with; on the UI thread. */
class ShowResultTask implements Runnable {
    private final ConnectionTestPage page;
    private final int pageId;

    ShowResultTask(ConnectionTestPage page, int pageId) {
        this.page = page;
        this.pageId = pageId;
    }

    public void run() {
        try {
            page.getWizard().getPageNavigator().showPage(pageId);
        } catch (ApplicationException e) {
            ConnectionTestPage.log.error("could not open page " + pageId, e);
            page.getWizard().reportError(e);
        }
    }
}
