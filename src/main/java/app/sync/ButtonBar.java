package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The bar at the foot of a dialog: a status line (the model's help text unless a status is
 * shown), a progress bar while work runs, and the secondary and primary buttons of its PageModel.
 * The primary button (OK, Finish) calls applyChanges, the secondary one closes the dialog. An apply
 * button, where the model names one, calls applyChanges too, but leaves a window open.
 */
public class ButtonBar extends Composite {

    /** The progress of the dialog's work: set from any thread, shown by refreshContent. */
    public static class Progress {
        private int progress;
        private int total;
        private boolean running;
        private boolean failed;

        public synchronized int getProgress() {
            return progress;
        }

        public synchronized void setProgress(int progress) {
            this.progress = progress;
        }

        public synchronized int getTotal() {
            return total;
        }

        public synchronized void setTotal(int total) {
            this.total = total;
        }

        public synchronized boolean isRunning() {
            return running;
        }

        public synchronized void setRunning(boolean running) {
            this.running = running;
        }

        public synchronized boolean isFailed() {
            return failed;
        }

        public synchronized void setFailed(boolean failed) {
            this.failed = failed;
        }
    }

    /** The dialog the bar belongs to; null in a window that is no BaseDialog. */
    BaseDialog<?> dialog;
    private PageModel model;
    private final Progress progress = new Progress();
    private final Label status;
    private final ProgressBar progressBar;
    private final Button secondaryButton;
    private final Button primaryButton;
    private final Button applyButton;
    /** Whether the primary button, not the apply button, started applyChanges: a window that is no BaseDialog then closes. */
    private boolean closeOnApply;
    private String statusText;

    public ButtonBar(Composite parent, PageModel model) {
        super(parent, SWT.NONE);
        this.model = model;
        setLayout(new GridLayout(5, false));
        status = new Label(this, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        progressBar = new ProgressBar(this, SWT.HORIZONTAL);
        GridData barData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        barData.widthHint = 120;
        progressBar.setLayoutData(barData);
        applyButton = new Button(this, SWT.PUSH);
        applyButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        applyButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                closeOnApply = false;
                primaryPressed();
            }
        });
        secondaryButton = new Button(this, SWT.PUSH);
        secondaryButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        secondaryButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                cancelPressed();
            }
        });
        primaryButton = new Button(this, SWT.PUSH);
        primaryButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        primaryButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                closeOnApply = true;
                primaryPressed();
            }
        });
        showProgress();
        updateButtons();
    }

    private void primaryPressed() {
        try {
            applyChanges();
        }
        catch (ApplicationException e) {
            showError(e);
        }
        catch (InterruptedException e) {
            showError(new ApplicationException(e));
        }
        catch (AuthenticationException e) {
            // cancelled: nothing to report
        }
    }

    private void showError(ApplicationException error) {
        if (dialog != null) {
            dialog.showError(error);
        }
        else {
            ErrorDialog errorDialog = new ErrorDialog(getShell(), error);
            errorDialog.open();
            errorDialog.block();
        }
    }

    protected void cancelPressed() {
        if (dialog != null) {
            dialog.cancelPressed();
        }
        else {
            getShell().close();
        }
    }

    /** The primary button's action: the dialog's performFinish; in a window that is no dialog, OK closes it. */
    public void applyChanges() throws InterruptedException, AuthenticationException, ApplicationException {
        if (dialog != null) {
            dialog.performFinish();
        }
        else if (closeOnApply) {
            getShell().close();
        }
    }

    protected PageModel getPageModel() {
        return model;
    }

    public void setPageModel(PageModel model) {
        this.model = model;
        updateButtons();
    }

    public Progress getProgressBar() {
        return progress;
    }

    public Button getOkButton() {
        return primaryButton;
    }

    public Button getFinishButton() {
        return primaryButton;
    }

    public Button getApplyButton() {
        return model.getApplyLabel() != null ? applyButton : primaryButton;
    }

    /** Shows text on the status line (null: the help text again). */
    void setStatus(String text, boolean error) {
        statusText = text;
        status.setForeground(error ? getDisplay().getSystemColor(SWT.COLOR_RED) : null);
        updateButtons();
    }

    /** Shows the model's labels and states. */
    public void updateButtons() {
        setButton(primaryButton, model.getPrimaryLabel(), model.isValid() && !progress.isRunning());
        setButton(applyButton, model.getApplyLabel(), model.isValid() && !progress.isRunning());
        setButton(secondaryButton, model.getSecondaryLabel(), isSecondaryEnabled());
        String text = statusText != null ? statusText : model.getHelpText();
        status.setText(text == null ? "" : text);
        layout(true);
    }

    private static void setButton(Button button, String label, boolean enabled) {
        if (button.isDisposed()) {
            return;
        }
        button.setText(label == null ? "" : label);
        button.setEnabled(enabled);
        button.setVisible(label != null);
        GridData data = (GridData) button.getLayoutData();
        data.exclude = label == null;
        data.widthHint = WidgetFactory.getButtonWidth(button);
    }

    protected boolean isSecondaryEnabled() {
        return model.isCancelEnabled();
    }

    public void refreshState() {
        updateButtons();
    }

    /** Shows the progress and the buttons; on the UI thread. */
    public void refreshContent() {
        showProgress();
        updateButtons();
    }

    private void showProgress() {
        progressBar.setVisible(progress.isRunning() || progress.isFailed());
        progressBar.setMaximum(Math.max(1, progress.getTotal()));
        progressBar.setSelection(progress.getProgress());
        progressBar.setState(progress.isFailed() ? SWT.ERROR : SWT.NORMAL);
    }

    public void disposeButtons() {
        primaryButton.dispose();
        applyButton.dispose();
        secondaryButton.dispose();
    }
}
