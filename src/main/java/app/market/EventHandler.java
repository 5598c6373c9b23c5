package app.market;

/**
 * Receives events addressed to a screen (event id, code and data); true means handled. Screens
 * override whichever of the three names they use; handleEvent and handleResponse pass on to
 * onEvent, which handles nothing unless overridden.
 */
public interface EventHandler {
    default boolean onEvent(int eventId, int eventCode, Object eventData) {
        return false;
    }

    default boolean handleEvent(int eventId, int eventCode, Object eventData) {
        return onEvent(eventId, eventCode, eventData);
    }

    default boolean handleResponse(int eventId, int eventCode, Object eventData) {
        return onEvent(eventId, eventCode, eventData);
    }
}
