/*
 * Holds the login settings as raw text and turns them into typed answers on demand. "Y"/"N" flags
 * become booleans, numeric settings become ints with 0 for absent or bad text, and comma lists are
 * tested for one exchange or wrapped in ListFilter objects. Nothing is parsed when the fields are
 * filled, so each accessor reads the current field on every call and a bad value only shows up as
 * a default when asked for. The private listed and toInt helpers hold the shared splitting and
 * number rules.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings the trade server sends after login (URLs, keys, feature flags). Each setting is the
 * element of the same name; flags are "Y"/"N", lists of exchanges are comma-separated.
 */
public class user_setting_response extends XMLApiResponseMessage {
    public String QuoteMeterSiteCode;
    public String QuoteMeterSecretKey;
    public String DefaultExchange;
    public String LoginDisclaimerAgreeButtonRight;
    public String softwareTokenEncryptionKeyAndroid;
    public String MobileDisclaimerURL;
    public String MobileIPODisclaimerURL;
    public String PortfolioAutoRefreshTimeInterval;
    public String OrderExpiryDateOffset;
    public String TradingSystemMode;
    public String ConditionOrderEnabledExchanges;
    public String LanberelReutersMarketDataEnabledExchanges;
    public String PriceFilterAfterSearchExchanges;
    public String ConditionOrderTypesFilter;
    public String TradingViewConfig;
    public String AlternatePriceAPIInfoSupported;
    public String IndexBarUseLanberelPriceServer;
    public String IndexBarUseLanberelForceToUseRealTime;
    public String POSANGFileUploadTrustAllEnabledAndroid;
    public String PortfolioShowLoading;
    public String ExchangeConditionOrderEnabled;
    public String ConditionSLVisible;
    public String FUTURES_CONDITION_ORDER_SUPPORT;
    public String SecOrderInputShowTotalAmount;
    public String CCOGPriceEnabled;
    public String OrderExpiryDateOffsetIncHoliday;
    public String WebAPIDataServerDomain;
    public String DZHIQuoteMeterBaseURL;
    public String FDURLFormatCfg;
    public String UrlTradingViewChart;
    public String POSANGFileUploadReferer;
    public String LanberelSHKWSEncryptionKey;
    public String QuoteMeterDateTime;
    public String AlternatePriceAPIInfoToken;
    public String IndexBarHiddenStreamingLanberelProductID;
    /**
     * Per-exchange validity lists; getSeOrderValidityFilter takes the first entry whose
     * exchange_code matches, so later duplicates for the same exchange are ignored.
     */
    public ArrayList<user_setting_response_order_validity> SeOrderValidityFilter = new ArrayList<>();

    public boolean AlternatePriceAPIInfoSupported() {
        // Case-insensitive, so "y" also enables; null, "N" or any other text means off. The flag
        // accessors below follow the same rule.
        return "Y".equalsIgnoreCase(AlternatePriceAPIInfoSupported);
    }

    public boolean IndexBarUseLanberelPriceServer() {
        return "Y".equalsIgnoreCase(IndexBarUseLanberelPriceServer);
    }

    public boolean IndexBarUseLanberelForceToUseRealTime() {
        return "Y".equalsIgnoreCase(IndexBarUseLanberelForceToUseRealTime);
    }

    public boolean POSANGFileUploadTrustAllEnabledAndroid() {
        return "Y".equalsIgnoreCase(POSANGFileUploadTrustAllEnabledAndroid);
    }

    public boolean PortfolioShowLoading() {
        return "Y".equalsIgnoreCase(PortfolioShowLoading);
    }

    public boolean ExchangeConditionOrderEnabled() {
        return "Y".equalsIgnoreCase(ExchangeConditionOrderEnabled);
    }

    public boolean ConditionSLVisible() {
        return "Y".equalsIgnoreCase(ConditionSLVisible);
    }

    public boolean FUTURES_CONDITION_ORDER_SUPPORT() {
        return "Y".equalsIgnoreCase(FUTURES_CONDITION_ORDER_SUPPORT);
    }

    public boolean SecOrderInputShowTotalAmount() {
        return "Y".equalsIgnoreCase(SecOrderInputShowTotalAmount);
    }

    public boolean CCOGPriceEnabled() {
        return "Y".equalsIgnoreCase(CCOGPriceEnabled);
    }

    public String WebAPIDataServerDomain() {
        return WebAPIDataServerDomain;
    }

    public String DZHIQuoteMeterBaseURL() {
        return DZHIQuoteMeterBaseURL;
    }

    public String FDURLFormatCfg() {
        return FDURLFormatCfg;
    }

    public String UrlTradingViewChart() {
        return UrlTradingViewChart;
    }

    public String POSANGFileUploadReferer() {
        return POSANGFileUploadReferer;
    }

    public String LanberelSHKWSEncryptionKey() {
        return LanberelSHKWSEncryptionKey;
    }

    public String QuoteMeterDateTime() {
        return QuoteMeterDateTime;
    }

    public String AlternatePriceAPIInfoToken() {
        return AlternatePriceAPIInfoToken;
    }

    public String IndexBarHiddenStreamingLanberelProductID() {
        return IndexBarHiddenStreamingLanberelProductID;
    }

    public int OrderExpiryDateOffset() {
        // Parsed through toInt, so " 3 " gives 3 while null, "3.5" or text beyond int range give
        // 0.
        return toInt(OrderExpiryDateOffset);
    }

    /** Above zero when the expiry offset counts exchange holidays. */
    public int OrderExpiryDateOffsetIncHoliday() {
        return toInt(OrderExpiryDateOffsetIncHoliday);
    }

    public String getMobileDisclaimerURL() {
        return MobileDisclaimerURL;
    }

    public String getMobileIPODisclaimerURL() {
        return MobileIPODisclaimerURL;
    }

    /** Milliseconds between portfolio refreshes; 0 turns it off. */
    public int getPortfolioAutoRefreshTimeInterval() {
        // A value of "abc", or one too large for an int, also reads as 0.
        return toInt(PortfolioAutoRefreshTimeInterval);
    }

    /** TradingSystemMode "S" securities, "D" derivatives, "B" both (the default). */
    public boolean isSecuritiesMode() {
        // True for every value except exact "D", so "S", "B", null, unknown modes and even
        // lower-case "d" count as securities.
        return TradingSystemMode == null || !"D".equals(TradingSystemMode);
    }

    public boolean isDerivativesMode() {
        // Case-sensitive exact match on "D" or "B"; "S" gives false.
        return "D".equals(TradingSystemMode) || "B".equals(TradingSystemMode);
    }

    public boolean ConditionOrderEnabledForExchange(String exchangeCode) {
        // Exact membership test through listed; e.g. "HKEX,SHA" with "SHA" is true, with "sha"
        // false.
        return listed(ConditionOrderEnabledExchanges, exchangeCode);
    }

    public boolean LanberelReutersMarketDataEnabledForExchange(String exchangeCode) {
        return listed(LanberelReutersMarketDataEnabledExchanges, exchangeCode);
    }

    public boolean shouldApplyPriceFilterAfterSearch(String exchangeCode) {
        return listed(PriceFilterAfterSearchExchanges, exchangeCode);
    }

    /** The order validities allowed on the exchange; every one when the server lists none. */
    public ListFilter getSeOrderValidityFilter(String exchangeCode) {
        for (user_setting_response_order_validity item : SeOrderValidityFilter) {
            // An entry without exchange_code is skipped, and a null exchangeCode argument never
            // matches.
            if (item.exchange_code != null && item.exchange_code.equals(exchangeCode)) {
                // Limit -1 keeps empty pieces, so "A,B," gives ["A", "B", ""]; a null values gives
                // an empty list rather than the default filter.
                return new ListFilter(Arrays.asList(item.values == null ? new String[0] : item.values.split(",", -1)));
            }
        }
        return ListFilter.getDefault();
    }

    public ListFilter getConditionOrderTypesFilter() {
        // A present setting is split the same way, keeping empty pieces, so "" gives a filter
        // holding one empty string.
        return ConditionOrderTypesFilter == null ? ListFilter.getDefault()
                : new ListFilter(Arrays.asList(ConditionOrderTypesFilter.split(",", -1)));
    }

    /**
     * TradingViewConfig lists "exchange_code|group,group|subtype,subtype" entries separated by ";".
     */
    public List<Map<String, Object>> tradingViewConfigJson() {
        List<Map<String, Object>> result = new ArrayList<>();
        // Null or empty config yields an empty list, not null, so callers can iterate without
        // checks.
        if (TradingViewConfig == null || TradingViewConfig.isEmpty()) {
            return result;
        }
        // split(";") drops trailing empty entries, so "HKEX|A;" gives one map, but the empty
        // middle entry of "a;;b" still gives a map with exchange_code "" and empty lists.
        for (String entry : TradingViewConfig.split(";")) {
            String[] parts = entry.split("\\|", -1);
            Map<String, Object> map = new HashMap<>();
            map.put("exchange_code", parts[0]);
            // Example: "HKEX|Stock,ETF|A" gives product_group [Stock, ETF] and product_sub_type
            // [A]; a bare "US" gives two empty lists, while "HKEX||A" gives product_group [""].
            // Lists from Arrays.asList are fixed-size.
            map.put("product_group", parts.length > 1 ? Arrays.asList(parts[1].split(",")) : new ArrayList<String>());
            map.put("product_sub_type", parts.length > 2 ? Arrays.asList(parts[2].split(",")) : new ArrayList<String>());
            result.add(map);
        }
        return result;
    }

    private static boolean listed(String list, String exchangeCode) {
        // Splits without trimming, so " SHA" in "HKEX, SHA" does not match "SHA"; a null list or
        // code gives false.
        return list != null && exchangeCode != null && Arrays.asList(list.split(",")).contains(exchangeCode);
    }

    private static int toInt(String value) {
        try {
            // trim lets padded numbers parse; NumberFormatException covers non-numeric and
            // out-of-range text, both read as 0 like a missing value.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
