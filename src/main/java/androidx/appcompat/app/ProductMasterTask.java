package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.DeferredTask;

import com.google.gson.Gson;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import hk.com.lanberel.ui.activity.QuotePriceActivity;
import hk.com.lanberel.ui.fragment.DerivativeSelectFragment;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.product_master_response;
import ui.dispatch.DispatchRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Background task on the shared executor that asks the trade server for a product master. The
 * reply reaches the screen registered with the client session. 9: the product of the quote shown
 * by a QuotePriceActivity on the exchange, for its TradingView chart; 4: every product of the exchange
 * for a DerivativeSelectFragment, which first gets the cached list (DeferredTask kind 10) if there is one.
 */
public final class ProductMasterTask implements Runnable {
    public final int kind;
    public final Object screen;
    public final Object exchangeCode;

    public ProductMasterTask(int kind, Object screen, Object exchangeCode) {
        this.kind = kind;
        this.screen = screen;
        this.exchangeCode = exchangeCode;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                QuotePriceActivity activity = (QuotePriceActivity) screen;
                sendProductMaster((String) exchangeCode, activity.quote != null ? activity.quote.product_code : null);
                return;
            }
            case 4: {
                DerivativeSelectFragment fragment = (DerivativeSelectFragment) screen;
                String exchangeCode = (String) this.exchangeCode;
                File cache = DeferredTask.productMasterCache(exchangeCode);
                if (cache.isFile()) {
                    try (Reader reader = new InputStreamReader(new FileInputStream(cache), StandardCharsets.UTF_8)) {
                        product_master_response cached = new Gson().fromJson(reader, product_master_response.class);
                        if (cached != null) {
                            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(fragment, cached, 11, false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sendProductMaster(exchangeCode, null);
                return;
            }
            default:
                return;
        }
    }

    private static void sendProductMaster(String exchangeCode, String productCode) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "product_master_enq";
        message.exchange_code = exchangeCode;
        if (productCode != null) {
            message.product_code = productCode;
        }
        if (request.prepareRequest()) {
            ClientSession.INSTANCE.sendRequest(request);
        }
    }
}
