/*
 * Per-currency buy and sell limits with their remaining balances and a buypass_flag, all kept as
 * text.
 */
package hk.com.lanberel.xml.model;

public class portfolio_phillip_response_limit implements java.io.Serializable {
    public String ccy;
    public String buy_limit;
    public String buy_limit_balance;
    public String sell_limit;
    public String sell_limit_balance;
    public String buypass_flag;
}
