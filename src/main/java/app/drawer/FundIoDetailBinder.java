/*
 * Fills a fund deposit or withdrawal record row from the cash_io_enq_response_cash held in the
 * inherited model: reference id, dated caption, currency amount, processing status and action
 * label. refresh clears the views first, then derives every label from the record's tran_type and
 * status strings.
 */
package app.drawer;

import android.content.Context;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

public final class FundIoDetailBinder extends ListCellBinder{
    @Override
    public final void refresh() {
        try {
            resetViews();

            Context context = ExtendedApplication.appContext;

            titleTextView.setText(context.getString(R.string.fundio_id_text) + " " + ((cash_io_enq_response_cash) model).id) ;

            // tran_type is matched by substring, with Withdraw checked before Deposit, so a value
            // containing both is shown as a withdrawal. A value containing neither gives an empty
            // caption.
            if(((cash_io_enq_response_cash) model).tran_type.contains("Withdraw")) {
                dateTextView.setText(context.getString(R.string.ipoapplist_withdrawal_date_caption) + " " + ((cash_io_enq_response_cash) model).create_time) ;
            } else
            if(((cash_io_enq_response_cash) model).tran_type.contains("Deposit")) {
                dateTextView.setText(context.getString(R.string.ipoapplist_deposit_date_caption) + " " + ((cash_io_enq_response_cash) model).create_time) ;
            } else {
                dateTextView.setText("") ;
            }

            amountTextView.setText(((cash_io_enq_response_cash) model).ccy + " " + ((cash_io_enq_response_cash) model).amount) ;


            // Only "N" and "Y" map to in progress and done. Any other status, including an empty
            // one, is shown as rejected.
            if(((cash_io_enq_response_cash) model).status.equals("N")) {
                statusTextView.setText(context.getString(R.string.fundio_status_process)) ;
            } else
            if(((cash_io_enq_response_cash) model).status.equals("Y")) {
                statusTextView.setText(context.getString(R.string.fundio_status_done)) ;
            } else {
                statusTextView.setText(context.getString(R.string.fundio_status_reject)) ;
            }

            if(((cash_io_enq_response_cash) model).tran_type.contains("Withdraw")) {
                actionTextView.setText(context.getString(R.string.fundio_action_withdrawal)) ;
            } else
            if(((cash_io_enq_response_cash) model).tran_type.contains("Deposit")) {
                actionTextView.setText(context.getString(R.string.fundio_action_deposit)) ;
            } else {
                actionTextView.setText("") ;
            }
        }
        catch (Exception e) {
            // A null tran_type or status throws and ends the refresh early. The views set so far
            // keep their text, and the rest stay as resetViews left them.
            e.printStackTrace();
        }
    }
}
