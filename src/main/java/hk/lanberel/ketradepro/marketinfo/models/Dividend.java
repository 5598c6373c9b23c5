/*
 * Record of one dividend announcement with private fields and no setters, filled by fromJson and
 * read through getters.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

/**
 * One dividend announcement, as listed by the dividends web API.
 */
public class Dividend {
    /**
     * All values, dates included, are kept as the server's text without parsing.
     */
    private String stockCode;
    private String stockName;
    private String announce;
    private String yearEnded;
    private String event;
    private String type;
    private String particular;
    private String bookClose;
    private String exDate;
    private String payable;

    /**
     * Each field is read with optString, whose fallback is an empty string, so a missing key gives
     * "" and no field of an object built here is null.
     */
    public static Dividend fromJson(JSONObject object) {
        Dividend dividend = new Dividend();
        dividend.stockCode = object.optString("stockCode");
        dividend.stockName = object.optString("stockName");
        dividend.announce = object.optString("announce");
        dividend.yearEnded = object.optString("yearEnded");
        dividend.event = object.optString("event");
        dividend.type = object.optString("type");
        dividend.particular = object.optString("particular");
        dividend.bookClose = object.optString("bookClose");
        dividend.exDate = object.optString("exDate");
        dividend.payable = object.optString("payable");
        return dividend;
    }

    public String getStockCode() {
        return this.stockCode;
    }

    public String getStockName() {
        return this.stockName;
    }

    public String getAnnounce() {
        return this.announce;
    }

    public String getYearEnded() {
        return this.yearEnded;
    }

    public String getEvent() {
        return this.event;
    }

    public String getType() {
        return this.type;
    }

    public String getParticular() {
        return this.particular;
    }

    public String getBookClose() {
        return this.bookClose;
    }

    public String getEXDate() {
        return this.exDate;
    }

    public String getPayable() {
        return this.payable;
    }
}
