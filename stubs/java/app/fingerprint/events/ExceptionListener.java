// Stand-in for the fingerprint-identification library's exception listener (see
// FingerprintHelper). Written from the app's calls.
package app.fingerprint.events;

/**
 * Receives exceptions thrown while the fingerprint hardware is queried or an authentication runs.
 */
public interface ExceptionListener {
    void onException(Throwable exception);
}
