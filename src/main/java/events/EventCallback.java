package events;

/**
 * Receives the sensor's answers to a fingerprint authentication (MultiCallback type 26).
 */
public interface EventCallback {
    void onAuthenticationSucceeded();

    void onAuthenticationFailed();

    void onAuthenticationError(int errorCode, CharSequence message);
}
