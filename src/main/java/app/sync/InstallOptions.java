package app.sync;

public interface InstallOptions {
    /** Whether an installed version is updated rather than installed afresh. */
    boolean isUpdate();
}
