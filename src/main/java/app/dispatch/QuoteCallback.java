package app.dispatch;

import java.util.HashMap;

/**
 * Receives streamed price records (field id to value). Screens implement the one method under
 * one of several names; QuoteManager calls {@link #deliverQuote}, which hands the record to each.
 */
public interface QuoteCallback {
    default void onQuoteData(HashMap record) {
    }

    default void onQuoteUpdate(HashMap record) {
    }

    default void onStatusMapUpdated(HashMap record) {
    }

    default void updatePrices(HashMap record) {
    }

    default void onQuoteCallback(HashMap record) {
    }

    default void onQuoteMapUpdated(HashMap record) {
    }

    /** The quote feed was reset; streamed values shown so far no longer hold. */
    default void onDataReset() {
    }

    /** The server refused to quote the product (its reason). */
    default void onQuoteRefused(String productCode, String reason) {
    }

    default void deliverQuote(HashMap record) {
        onQuoteData(record);
        onQuoteUpdate(record);
        onStatusMapUpdated(record);
        updatePrices(record);
        onQuoteCallback(record);
        onQuoteMapUpdated(record);
    }
}
