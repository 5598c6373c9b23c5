/*
 * Holds a lookup from each cash_io_enq_response.FundIOType ordinal to a case number from 1 to 4,
 * for use as switch labels; constants not listed stay 0. The table is sized from values() when the
 * class loads. Each store sits in its own try, so a constant missing at run time only leaves its
 * slot at 0.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.cash_io_enq_response;

public abstract class CashIoTypeSwitchMap {
    public static final int[] FUND_IO_TYPE_CASES = new int[cash_io_enq_response.FundIOType.values().length];

    static {
        try {
            FUND_IO_TYPE_CASES[cash_io_enq_response.FundIOType.DEPOSITWITHDRAWAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FUND_IO_TYPE_CASES[cash_io_enq_response.FundIOType.WITHDRAWAL.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            FUND_IO_TYPE_CASES[cash_io_enq_response.FundIOType.DEPOSIT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            FUND_IO_TYPE_CASES[cash_io_enq_response.FundIOType.EDDA_DEPOSIT.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
    }
}
