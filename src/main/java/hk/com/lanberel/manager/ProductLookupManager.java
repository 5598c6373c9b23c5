package hk.com.lanberel.manager;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Looks a product code up on the trade server (product_enq); the reply reaches the screens
 * registered with the session.
 */
public final class ProductLookupManager {
    public static final ProductLookupManager INSTANCE = new ProductLookupManager();

    public void lookup(String exchangeCode, String productCode) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "product_enq";
        message.search_keyword = productCode;
        if (exchangeCode != null) {
            message.exchange_code = exchangeCode;
        }
        if (request.isReady()) {
            ClientSession.INSTANCE.send(request);
        }
    }
}
