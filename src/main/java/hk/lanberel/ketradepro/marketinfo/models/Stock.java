package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;

/**
 * A listed product: code, exchange, name and product type (2 stock/ETF, 3 warrant, 4 CBBC).
 */
public class Stock implements Serializable {
    public int type;
    public String code;
    public String exchangeCode;
    public String name;

    public Stock() {
    }

    public String getCode() {
        return this.code;
    }

    public String getExchangeCode() {
        return this.exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    // Falls back to the code's own market when no exchange was set: up to 5 characters is HKEX,
    // a leading '6' is SHA, anything longer is SZA.
    public String getExchange() {
        if (this.exchangeCode != null && this.exchangeCode.length() > 0) {
            return this.exchangeCode;
        }
        if (this.code == null || this.code.length() <= 5) {
            return "HKEX";
        }
        return this.code.charAt(0) == '6' ? "SHA" : "SZA";
    }

    public String getStockName() {
        return this.name;
    }

    // "EX:CODE", the key the price feed and MarketInfoProvider.getQuoteData use.
    public String getCodeInfo() {
        return getExchange() + ":" + this.code;
    }
}
