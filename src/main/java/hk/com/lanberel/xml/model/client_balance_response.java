/*
 * Reply message that adds one text field, cash_withdraw, to the base message.
 */
package hk.com.lanberel.xml.model;

public class client_balance_response extends XMLApiResponseMessage {
    public String cash_withdraw;
}
