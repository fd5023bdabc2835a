package app.sync;

/**
 * Turns the failure of a change of stored items into the error the item operations report.
 */
final class ErrorMapper {
    private ErrorMapper() {
    }

    static DeviceAccessException map(SyncException error) {
        Throwable cause = error.getCause();
        return cause instanceof DeviceAccessException ? (DeviceAccessException) cause
                : new DeviceAccessException(cause != null ? cause : error);
    }
}
