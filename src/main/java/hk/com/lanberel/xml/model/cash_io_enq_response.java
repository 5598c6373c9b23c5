package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to cash_io_enq: the account's deposits and withdrawals. */
public class cash_io_enq_response extends XMLApiResponseMessage {

    /** Which movements a fund in/out list shows. */
    public enum FundIOType {
        DEPOSITWITHDRAWAL, WITHDRAWAL, DEPOSIT, EDDA_DEPOSIT
    }

    public ArrayList<cash_io_enq_response_cash> cash = new ArrayList<>();

    /** Collects one movement into a display list. */
    @SuppressWarnings("unchecked")
    public static void addCash(ArrayList list, cash_io_enq_response_cash item) {
        list.add(item);
    }
}
