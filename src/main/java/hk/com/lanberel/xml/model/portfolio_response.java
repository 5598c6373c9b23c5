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

    /** The summary rows: each total, converted from the base currency by ccy's rate in cash_pos, followed by ccy. */
    public ArrayList<AccountSummaryEntry> toAccountSummaryListEntryArray(String ccy) {
        calculate();
        double rate = 1;
        for (portfolio_response_cash c : cash_pos) {
            if (c.ccy != null && c.ccy.equals(ccy) && c.rate != null && order_response_order.parse(c.rate) > 0) {
                rate = order_response_order.parse(c.rate);
            }
        }
        ArrayList<AccountSummaryEntry> rows = new ArrayList<>();
        add(rows, "accountsummary_total_avail_cash", "Available Cash", in(total_avail_cash, rate), ccy);
        add(rows, "accountsummary_avail_pp", "Purchasing Power", in(avail_pp, rate), ccy);
        add(rows, "accountsummary_avail_prev_pp", "Previous Purchasing Power", in(avail_prev_pp, rate), ccy);
        add(rows, "accountsummary_mv", "Market Value", in(mv, rate), ccy);
        add(rows, "accountsummary_pl", "P/L", in(pl, rate), ccy);
        add(rows, "accountsummary_total_equity", "Total Equity", in(total_equity, rate), ccy);
        for (portfolio_response_cash c : cash_pos) {
            add(rows, "accountsummary_cash_bal", "Cash", c.cash_bal, c.ccy);
        }
        return rows;
    }

    /** A base-currency amount in the currency whose unit is worth rate in the base currency. */
    private static String in(String value, double rate) {
        return value == null ? null : order_response_order.plain(order_response_order.parse(value) / rate);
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
