package hk.com.lanberel.xml.model;

public class portfolio_response_cash implements java.io.Serializable {
    public String ccy;
    /** Value of one unit of ccy in the base currency, as text. */
    public String rate;
    public String cash_bal;
}
