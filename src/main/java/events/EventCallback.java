package events;

/**
 * Marks the callback handed to a fingerprint authentication (MultiCallback kind 26); the sensor's
 * results go to the identifier it targets.
 */
public interface EventCallback {
}
