package hk.lanberel.ketradepro.marketinfo.network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.octo.android.robospice.request.SpiceRequest;

import app.ui.MarketInfoProvider;
import app.ui.WebServiceAuth;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import marketinfo.MarketInfoSettings;

/**
 * Loads one page of dividend announcements for the given codes (comma separated, empty for the
 * whole market) from the web API data server: GET {domain}/dividends?page=&codes=&lang=&auth=,
 * answered by {"dividends":[{stockCode, stockName, announce, yearEnded, event, type, particular,
 * bookClose, exDate, payable}, ...]}.
 */
public class DividendsRequest extends SpiceRequest<ArrayList<Dividend>> {
    public final int from;
    public final String codes;

    @SuppressWarnings("unchecked")
    public DividendsRequest(int from, String codes) {
        super((Class<ArrayList<Dividend>>) (Class<?>) ArrayList.class);
        this.from = from;
        this.codes = codes;
    }

    @Override
    public ArrayList<Dividend> loadDataFromNetwork() throws Exception {
        String url = MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "dividends")
                + "?page=" + this.from
                + "&codes=" + MarketInfoSettings.encode(this.codes)
                + "&lang=" + WebServiceAuth.INSTANCE.getLanberelWebServiceLanguage()
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
        JSONArray array = new JSONObject(MarketInfoSettings.httpGet(url)).getJSONArray("dividends");
        ArrayList<Dividend> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            result.add(Dividend.fromJson(array.getJSONObject(i)));
        }
        return result;
    }
}
