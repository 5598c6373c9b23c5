package app.dispatch;

/** Logs the price feed in with a token before quotes are subscribed. */
public class PriceLoginRequest extends ApiRequest {
    public int messageType;
    private String priceToken;

    public void setPriceToken(String priceToken) {
        this.priceToken = priceToken;
    }

    public void build() {
        getRequestMessage().a_type = "price_login";
        getRequestMessage().msg_tag = Integer.toString(messageType);
        getRequestMessage().token = priceToken;
    }
}
