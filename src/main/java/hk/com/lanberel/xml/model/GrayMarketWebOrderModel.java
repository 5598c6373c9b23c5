package hk.com.lanberel.xml.model;

/** The order the grey-market web page hands over as JSON (read with Gson). */
public class GrayMarketWebOrderModel {
    public String productCode;
    public String name;
    public int lotSize;
    public String price;
    public String bsFlag;
}
