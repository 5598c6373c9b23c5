package hk.lanberel.ketradepro.marketinfo.models;

import java.util.HashMap;

/**
 * A company listed both as an A share (SHA/SZA, priced in RMB) and an H share (HKEX, in HKD).
 * premium is the H price over the A price converted to HKD, in percent.
 */
public class AHStock {
    private String aCode;
    private String hCode;
    public String name;
    public double aNominal;
    public double hNominal;
    public double aChangePer;
    public double hChangePer;
    public double premium;
    private double rateRMBToHKD;

    public AHStock(String aCode, String hCode, String name) {
        this.aCode = aCode;
        this.hCode = hCode;
        this.name = name;
    }

    public String getaCode() {
        return this.aCode;
    }

    public String gethCode() {
        return this.hCode;
    }

    public void setRateRMBToHKD(double rate) {
        this.rateRMBToHKD = rate;
    }

    /**
     * Takes the last price (field 1) and previous close (field 3) of both legs from the price
     * records, and the name (field 2) from the H leg. A leg whose fields do not parse keeps its
     * old values.
     */
    public void updateQuoteFromPriceDictLiteWithHPrice(HashMap<Integer, String> hDict, HashMap<Integer, String> aDict) {
        String hName = hDict.get(2);
        if (hName != null && hName.length() > 0) {
            this.name = hName;
        }
        try {
            this.hNominal = Double.parseDouble(hDict.get(1));
            double hPrev = Double.parseDouble(hDict.get(3));
            this.hChangePer = hPrev == 0 ? 0 : (this.hNominal - hPrev) / hPrev * 100;
        } catch (RuntimeException e) {
        }
        try {
            this.aNominal = Double.parseDouble(aDict.get(1));
            double aPrev = Double.parseDouble(aDict.get(3));
            this.aChangePer = aPrev == 0 ? 0 : (this.aNominal - aPrev) / aPrev * 100;
        } catch (RuntimeException e) {
        }
        double aInHKD = this.aNominal * this.rateRMBToHKD;
        if (aInHKD != 0) {
            this.premium = (this.hNominal - aInHKD) / aInHKD * 100;
        }
    }
}
