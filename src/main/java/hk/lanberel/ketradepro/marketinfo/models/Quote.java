package hk.lanberel.ketradepro.marketinfo.models;

import java.util.HashMap;

/**
 * Quote of one product: the stock it is for, the queues (levels 0-10, as the screens fill them) and the fundamentals that the
 * FD web API fills in.
 */
public class Quote extends Stock {
    public double[] bidPrices = new double[11];
    public double[] askPrices = new double[11];
    public int[] bidBrokers = new int[11];
    public int[] askBrokers = new int[11];
    public String[] bidVolumes = new String[11];
    public String[] askVolumes = new String[11];

    public int market;
    public long isc;
    public int daysToExp;
    public int lot;
    public String nominal;
    public double p_e;
    public double yield;
    public double month1Low;
    public double month1High;
    public double week52Low;
    public double week52High;
    public double callPrice;
    public double e_price;
    public double i_v;
    public double egRatio;
    public boolean isSHHK;
    public boolean isSZHK;
    public String ccy;
    public String marketCap;

    public Quote() {
    }

    // A quote is its own stock.
    public Stock getStock() {
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCCY(String ccy) {
        this.ccy = ccy;
    }

    public String getCCY() {
        return this.ccy;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getMarketCap() {
        return this.marketCap;
    }

    /**
     * Copies a price record into the quote: 1 last price, 2 name, 9 lot size. Fields missing from
     * the record keep their values.
     */
    public void updateQuote(HashMap<Integer, String> record) {
        if (record.get(1) != null) {
            this.nominal = record.get(1);
        }
        if (record.get(2) != null) {
            this.name = record.get(2);
        }
        if (record.get(9) != null) {
            try {
                this.lot = Integer.parseInt(record.get(9).trim());
            } catch (NumberFormatException e) {
                // lot size not numeric: keep the old one
            }
        }
    }

    /**
     * Fills what can be derived once the fields are set: the market cap from the issued shares
     * and the nominal price when the server gave none, and market 1 for HK codes.
     */
    public void calculate() {
        if (this.code != null) {
            this.market = this.code.length() <= 5 ? 1 : 0;
        }
        if ((this.marketCap == null || this.marketCap.length() == 0) && this.isc > 0 && this.nominal != null) {
            try {
                double value = this.isc * Double.parseDouble(this.nominal);
                this.marketCap = String.format("%,.0f", value);
            } catch (NumberFormatException e) {
                this.marketCap = "";
            }
        }
    }
}
