package app.fingerprint.events;

/**
 * Receives exceptions thrown while the fingerprint hardware is queried or an authentication runs.
 */
public interface ExceptionListener {
    void onException(Throwable exception);
}
