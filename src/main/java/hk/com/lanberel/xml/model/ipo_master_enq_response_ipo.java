/*
 * One IPO row. Both loan-ratio getters take their values from max_margin_ratio through the same
 * ratios() list, so title i and value i always describe the same ratio.
 */
package hk.com.lanberel.xml.model;

import java.io.Serializable;

/** One IPO open for application. Numbers are sent as text. */
public class ipo_master_enq_response_ipo implements Serializable {
    public String exchange_code;
    public String product_code;
    public String name;
    public String name_big5;
    public String name_gb;
    public String ccy;
    public String start_time;
    public String close_time;
    public String margin_close_time;
    public String max_margin_ratio;
    public String interest_rate;
    public String interest_day;
    public String waive_web_charge;
    public String charge;
    public String loan_charge;

    /** Loan ratios offered: 0 % up to max_margin_ratio in steps of 10 %, e.g. "0 %", "10 %", ... */
    public String[] getIPOLoanRatioTitleArray() {
        int[] ratios = ratios();
        String[] titles = new String[ratios.length];
        for (int i = 0; i < ratios.length; i++) {
            titles[i] = ratios[i] + " %";
        }
        return titles;
    }

    /**
     * Returns the ratio without the " %" suffix; an index past the end of the list throws.
     */
    public String getIPOLoanRatioAt(int index) {
        return Integer.toString(ratios()[index]);
    }

    private int[] ratios() {
        // Null or unreadable text parses to 0, which gives the single ratio 0. The cast drops any
        // fraction, so 25.9 becomes 25.
        int max = (int) order_response_order.parse(max_margin_ratio);
        // Makes one slot for 0 and one for each full step of 10, plus one more when max is not a
        // multiple of 10; the last slot is capped at max. Max 25 gives 2+1+1 = 4 slots (0, 10, 20,
        // 25); max 30 gives 3+1 = 4 slots (0, 10, 20, 30).
        int count = max / 10 + 1 + (max % 10 == 0 ? 0 : 1);
        int[] ratios = new int[count];
        for (int i = 0; i < count; i++) {
            ratios[i] = Math.min(i * 10, max);
        }
        return ratios;
    }
}
