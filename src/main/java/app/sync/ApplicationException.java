package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * An error to show to the user. A critical error is shown as an error, any other as a warning;
 * errors added to it are shown below its message.
 */
public class ApplicationException extends Exception implements ErrorInfo {
    private boolean critical;
    private final List<ApplicationException> errors = new ArrayList<ApplicationException>();

    public ApplicationException(String message) {
        this(message, null, true);
    }

    public ApplicationException(String message, boolean critical) {
        this(message, null, critical);
    }

    public ApplicationException(String message, Throwable cause) {
        this(message, cause, true);
    }

    public ApplicationException(String message, Throwable cause, boolean critical) {
        super(message, cause);
        this.critical = critical;
    }

    public ApplicationException(Throwable cause) {
        this(cause, true);
    }

    public ApplicationException(Throwable cause, boolean critical) {
        // an ApplicationException passed on keeps the message it has for the user
        super(cause instanceof ApplicationException ? cause.getMessage() : cause == null ? null : cause.toString(), cause);
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void addError(ApplicationException error) {
        errors.add(error);
    }

    public List<ApplicationException> getErrors() {
        return errors;
    }

    public String getTitle() {
        return WizardLabels.getErrorTitle();
    }
}
