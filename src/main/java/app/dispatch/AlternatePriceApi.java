/*
 * Builds the login request for an alternate price feed, looks up cached quotes, and registers
 * callbacks, reading the feed's token and support flag from the shared client session's user
 * settings on every call.
 */
package app.dispatch;

import java.util.HashMap;
import keys.KeyBuilder;

public final class AlternatePriceApi extends QuoteManager {
    @Override
    public PriceLoginRequest getPriceLoginRequestMessage() {
        PriceLoginRequest request = new PriceLoginRequest();
        request.messageType = 101;
        request.setPriceToken(getPriceToken());
        request.build();
        return request;
    }

    @Override
    public final HashMap getCachedEntry(String exchangeCode, String productCode) {
        // Cache entries are keyed by exchange and product code joined with a colon.
        String cacheKey = KeyBuilder.concat(exchangeCode, ":", productCode);
        return quoteCache.get(cacheKey);
    }

    @Override
    public void setCallback(QuoteCallback value) {
        try {
            // The callback reaches the parent only when the feed is supported; any Throwable from
            // the settings lookup or the parent call is swallowed, leaving the callback unchanged.
            if (ClientSession.INSTANCE.getUserSetting().AlternatePriceAPIInfoSupported()) {
                super.setCallback(value);
            }
        } catch (Throwable ignoredException) {
        }
    }

    @Override
    public final String getPriceToken() {
        return ClientSession.INSTANCE.getUserSetting().AlternatePriceAPIInfoToken();
    }

    public static final AlternatePriceApi INSTANCE = new AlternatePriceApi();
}
