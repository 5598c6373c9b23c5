package hk.com.lanberel.ui.fragment;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

/**
 * The cash query of the CN trade queries: deposits and withdrawals of the last "cashdays" days.
 */
public class CashQueryFragment extends DepositFragment {
    public int days = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = 1;
        if (getArguments() != null) {
            days = getArguments().getInt("cashdays", days);
        }
    }

    /** Records created within the period; create_time starts with the date (digits yyyyMMdd). */
    @Override
    public boolean accept(cash_io_enq_response_cash cash) {
        if (cash.create_time == null) {
            return false;
        }
        String digits = cash.create_time.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return false;
        }
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -days);
        String fromDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(from.getTime());
        return digits.substring(0, 8).compareTo(fromDate) >= 0;
    }
}
