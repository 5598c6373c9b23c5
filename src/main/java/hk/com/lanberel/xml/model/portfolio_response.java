package hk.com.lanberel.xml.model;

import java.util.ArrayList;

import format.NumberFormatter;
import hk.com.lanberel.manager.LanguageManager;
import model.AccountSummaryEntry;

/**
 * Reply to portfolio: positions, cash per currency and the account totals (in the base currency,
 * as text). The _e fields are the figures for the exchange the request named.
 */
public class portfolio_response extends XMLApiResponseMessage {
    public ArrayList<portfolio_response_product> product_pos = new ArrayList<>();
    public ArrayList<portfolio_response_cash> cash_pos = new ArrayList<>();
    public String total_avail_cash;
    public String avail_pp;
    public String avail_prev_pp;
    public String avail_pp_e;
    public String avail_limit_e;
    public String mv;
    public String pl;
    public String total_equity;

    /** Empty lists instead of missing ones, and no position without a product. */
    public void validate() {
        if (product_pos == null) {
            product_pos = new ArrayList<>();
        }
        if (cash_pos == null) {
            cash_pos = new ArrayList<>();
        }
        product_pos.removeIf(p -> p.product_code == null || p.product_code.isEmpty());
    }

    /** Works out the totals the server left out: market value, equity, purchasing power, P&L. */
    public void calculate() {
        validate();
        double cash = 0;
        if (total_avail_cash == null) {
            for (portfolio_response_cash c : cash_pos) {
                cash += order_response_order.parse(c.cash_bal) * (c.rate == null ? 1 : order_response_order.parse(c.rate));
            }
            total_avail_cash = order_response_order.plain(cash);
        } else {
            cash = order_response_order.parse(total_avail_cash);
        }
        if (mv == null) {
            double sum = 0;
            for (portfolio_response_product p : product_pos) {
                sum += order_response_order.parse(p.mv);
            }
            mv = order_response_order.plain(sum);
        }
        if (total_equity == null) {
            total_equity = order_response_order.plain(cash + order_response_order.parse(mv));
        }
        if (avail_pp == null) {
            avail_pp = total_avail_cash;
        }
        if (avail_prev_pp == null) {
            avail_prev_pp = avail_pp;
        }
        if (pl == null) {
            pl = "0";
        }
    }

    /** The summary rows: each total followed by the currency. */
    public ArrayList<AccountSummaryEntry> toAccountSummaryListEntryArray(String ccy) {
        calculate();
        ArrayList<AccountSummaryEntry> rows = new ArrayList<>();
        add(rows, "accountsummary_total_avail_cash", "Available Cash", total_avail_cash, ccy);
        add(rows, "accountsummary_avail_pp", "Purchasing Power", avail_pp, ccy);
        add(rows, "accountsummary_avail_prev_pp", "Previous Purchasing Power", avail_prev_pp, ccy);
        add(rows, "accountsummary_mv", "Market Value", mv, ccy);
        add(rows, "accountsummary_pl", "P/L", pl, ccy);
        add(rows, "accountsummary_total_equity", "Total Equity", total_equity, ccy);
        for (portfolio_response_cash c : cash_pos) {
            add(rows, "accountsummary_cash_bal", "Cash", c.cash_bal, c.ccy);
        }
        return rows;
    }

    private static void add(ArrayList<AccountSummaryEntry> rows, String key, String fallback, String value, String ccy) {
        if (value == null) {
            return;
        }
        String title = LanguageManager.getLocalizedString(key);
        if (title == null || title.equalsIgnoreCase(key)) {
            title = fallback;
        }
        rows.add(new AccountSummaryEntry(title, NumberFormatter.formatAmount(value) + (ccy == null ? "" : " " + ccy)));
    }
}
