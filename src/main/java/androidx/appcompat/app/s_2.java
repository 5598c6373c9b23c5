package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.d_2;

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
 * by a QuotePriceActivity on exchange b, for its TradingView chart; 4: every product of exchange b
 * for a DerivativeSelectFragment, which first gets the cached list (d_2 kind 10) if there is one.
 */
public final class s_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public s_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                QuotePriceActivity activity = (QuotePriceActivity) a;
                sendProductMaster((String) b, activity.quote != null ? activity.quote.product_code : null);
                return;
            }
            case 4: {
                DerivativeSelectFragment fragment = (DerivativeSelectFragment) a;
                String exchangeCode = (String) b;
                File cache = d_2.productMasterCache(exchangeCode);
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
            ClientSession.TradeServerConfig.sendRequest(request);
        }
    }
}
