/*
 * One row of cash_io_enq_response.cash: a movement's id, type, time, currency, amount and status,
 * all as text.
 */
package hk.com.lanberel.xml.model;

public class cash_io_enq_response_cash implements java.io.Serializable {
    public String id;
    public String tran_type;
    public String create_time;
    public String ccy;
    public String amount;
    public String status;
}
