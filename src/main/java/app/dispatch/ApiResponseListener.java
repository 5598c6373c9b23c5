package app.dispatch;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Receives trade server replies. The screens implement the reply method under one of several
 * names; ClientSession calls {@link #receive}, which hands the reply to each name (only the one a
 * screen implements does anything).
 */
public interface ApiResponseListener {
    default void handleResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
    }

    default void onResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
    }

    default void onMessageReceived(ApiRequest request, XMLApiResponseMessage response, int requestId) {
    }

    default void onOrderResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
    }

    default void onPortfolioResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
    }

    /** Asked before a reply is handed over; false drops it for this listener. */
    default boolean shouldProcess(int type, int level, Object response) {
        return true;
    }

    /** A reply whose status is not "0". */
    default void onStatusMessage(String level, String status, String message) {
    }

    /** After a reply has been handed over. */
    default void onRefreshComplete() {
    }

    /** The session was reset, so what the screen shows from earlier replies no longer holds. */
    default void onReset() {
    }

    /** A request could not reach the server, so no reply will come. */
    default void onEmpty() {
    }

    default void receive(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        if (!shouldProcess(0, 0, response)) {
            return;
        }
        if (response.status != null && !"0".equals(response.status.trim())) {
            onStatusMessage("E", response.status, response.message_prompt);
        }
        handleResponse(request, response, requestId);
        onResponse(request, response, requestId);
        onMessageReceived(request, response, requestId);
        onOrderResponse(request, response, requestId);
        onPortfolioResponse(request, response, requestId);
        onRefreshComplete();
    }
}
