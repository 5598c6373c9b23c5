/*
 * Runs one of several deferred UI or network actions, chosen by kind, on the object held in
 * target. Most kinds just refresh, reload or rebind the list of a fragment reached through target.
 * The search kinds read the keyword from a search dialog's box and send a product or
 * managed-client-account enquiry through the shared ClientSession. Kinds 6 and 7 build a
 * company-info REST URL from AppConfig and the fragment's fields and send it with
 * HttpConnectionManager.
 */
package app.market;

import android.widget.EditText;

import config.AppConfig;
import app.detail.DetailHolder;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import app.dispatch.MarketRefreshTask;
import app.handlers.ActionReceiver;
import app.handlers.ResponseHandler;
import app.news.NewsHolder;
import marketinfo.MarketInfoFragment;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;

public final class ActionRunnable implements Runnable {
    /**
     * Picks the branch run takes. Values 0 to 13 have their own cases, and any other value falls
     * to default, which repeats the product search of kind 2.
     */
    public final int kind;
    /**
     * Its expected type depends on kind: a QuoteFragment for 0, a DelayedSearchTask for 2, 3, 13
     * and default, a LongDescFragment for 6, a CoInfoFragment for 7, and an ActionReceiver
     * wrapping the fragment for 8 and 10. A mismatched pair throws ClassCastException, which only
     * the search cases catch.
     */
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Stays null unless the dialog holds a non-empty exchange name, so the product request
        // carries exchange_code only when an exchange was chosen.
        String exchangeCode = null;
        String urlPart;
        Object source;
        switch(this.kind) {
        case 0:
            // Applies only when running under one specific application package. An empty or
            // missing product code in the quote view makes the fragment focus its search box and
            // load a fixed default product; a code already present leaves the view alone.
            if(ExtendedApplication.appContext.getPackageName().equals("hk.com.lanberel.posang.trade")) {
                String code = ((QuoteFragment)this.target).productView.getCode();
                if(code != null && !code.equals("")) {
                    break;
                }

                ((QuoteFragment)this.target).searchInput.requestFocus();
                ((QuoteFragment)this.target).loadProduct("SHA", "601988");
            }

            if(!ExtendedApplication.featureEnabled) {
                break;
            }

            return;
        case 1:
            ((QuoteRefreshTask)this.target).fragment.refresh();
            return;
        case 2:
            source = this.target;

            // Any exception while building or sending is caught and dropped, for example a
            // ClassCastException on target or a NullPointerException from a null exchangeName. In
            // that case no request goes out and nothing is reported.
            try {
                if(!((SearchDialogFragment)((DelayedSearchTask)source).dialog).exchangeName.equals("")) {
                    exchangeCode = ((SearchDialogFragment)((DelayedSearchTask)source).dialog).exchangeName;
                }

                // The keyword is read from the dialog's search box when the runnable runs, not
                // when it was created.
                String searchKeyword = ((EditText)((SearchDialogFragment)((DelayedSearchTask)source).dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "product_enq";
                message.search_keyword = searchKeyword;
                if(exchangeCode != null) {
                    message.exchange_code = exchangeCode;
                }

                // The request goes through the shared session only if isReady reports it complete;
                // otherwise it is silently discarded.
                if(request.isReady()) {
                    ClientSession.INSTANCE.send(request);
                }
            } catch (Exception e) {
                ;
            }
            break;
        // Same shape as kind 2, but asks for managed client accounts with the session's user code
        // and reads a ClientSearchDialog's search box. Kind 13 runs the identical steps.
        case 3:
            source = this.target;

            try {
                if(!((ClientSearchDialog)((DelayedSearchTask)source).dialog).exchangeName.equals("")) {
                    exchangeCode = ((ClientSearchDialog)((DelayedSearchTask)source).dialog).exchangeName;
                }

                String searchKeyword = ((EditText)((ClientSearchDialog)((DelayedSearchTask)source).dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "managed_client_acc_enq";
                message.user_code = ClientSession.INSTANCE.getUserCode();
                if(searchKeyword != null) {
                    message.search_keyword = searchKeyword;
                }

                if(request.isReady()) {
                    ClientSession.INSTANCE.send(request);
                }
            } catch (Exception e) {
                ;
            }
            break;
        // Copies the holder's displayName into its name label.
        case 4:
            ((NameLabelUpdate)this.target).getNameTextView().setText(((NameLabelUpdate)this.target).displayName);
            return;
        case 5:
            ((ReloadableListFragment)((ResponseHandler)this.target).target).reloadData();
            return;
        case 6:
            String reqUrl = "https://" + AppConfig.serverHost;
            reqUrl = reqUrl + "/rest_api_server?format=json&action=coinfo_enq&app_type=2";
            reqUrl = reqUrl + "&device_id=";
            urlPart = AppConfig.getInstance().getDevice_id();
            reqUrl = reqUrl + urlPart;
            reqUrl = reqUrl + "&coinfo_type=8&counter_id=";
            urlPart = ((LongDescFragment)this.target).counterId;
            reqUrl = reqUrl + urlPart;

            // A send failure is only printed; the fragment gets nothing back from this path.
            try {
                HttpConnectionManager.getInstance().sendHttpRequest(((LongDescFragment)this.target).getActivity(), reqUrl, HttpConnectionManager.getInstance().QUOTE_ENQ_CO_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 7:
            // Same URL as kind 6, except coinfo_type comes from the CoInfoFragment. A coinfoType
            // of "3" with counterId "c" ends the URL with &coinfo_type=3&counter_id=c.
            String coInfoUrl = "https://" + AppConfig.serverHost;
            coInfoUrl = coInfoUrl + "/rest_api_server?format=json&action=coinfo_enq&app_type=2";
            coInfoUrl = coInfoUrl + "&device_id=";
            urlPart = AppConfig.getInstance().getDevice_id();
            coInfoUrl = coInfoUrl + urlPart;
            coInfoUrl = coInfoUrl + "&coinfo_type=";
            String coinfoType = ((CoInfoFragment)this.target).coinfoType;
            coInfoUrl = coInfoUrl + coinfoType + "&counter_id=";
            urlPart = ((CoInfoFragment)this.target).counterId;
            String requestUrl = coInfoUrl + urlPart;

            try {
                HttpConnectionManager.getInstance().sendHttpRequest(((CoInfoFragment)this.target).getActivity(), requestUrl, HttpConnectionManager.getInstance().QUOTE_ENQ_CO_INFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // Attaches the fragment's adapter to its list and then notifies it, so the list shows
        // whatever the adapter holds now. listView must already be set, so this needs the
        // fragment's view to exist.
        case 8:
            ((WorldIndicesFragment)((ActionReceiver)this.target).target).listView.setAdapter(((WorldIndicesFragment)((ActionReceiver)this.target).target).adapter);
            ((WorldIndicesFragment)((ActionReceiver)this.target).target).adapter.notifyDataSetChanged();
            return;
        case 9:
            ((MarketInfoFragment)((MarketRefreshTask)this.target).target).refreshMarketInfo();
            return;
        case 10:
            ((MarketListFragment)((ActionReceiver)this.target).target).listView.setAdapter(((MarketListFragment)((ActionReceiver)this.target).target).adapter);
            ((MarketListFragment)((ActionReceiver)this.target).target).adapter.notifyDataSetChanged();
            return;
        // Kinds 11 and 12 both reload a fragment, reached either through a NewsHolder inside a
        // ResponseHandler or directly through a DetailHolder.
        case 11:
            ((NewsHolder)((ResponseHandler)this.target).target).fragment.reloadData();
            return;
        case 12:
            ((DetailHolder)this.target).fragment.reloadData();
            return;
        case 13:
            source = this.target;

            try {
                if(!((ClientSearchDialog)((DelayedSearchTask)source).dialog).exchangeName.equals("")) {
                    exchangeCode = ((ClientSearchDialog)((DelayedSearchTask)source).dialog).exchangeName;
                }

                String searchKeyword = ((EditText)((ClientSearchDialog)((DelayedSearchTask)source).dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "managed_client_acc_enq";
                message.user_code = ClientSession.INSTANCE.getUserCode();
                if(searchKeyword != null) {
                    message.search_keyword = searchKeyword;
                }

                if(request.isReady()) {
                    ClientSession.INSTANCE.send(request);
                }
            } catch (Exception e) {
                ;
            }
            break;
        // Unlisted kinds repeat the product search of kind 2 step for step.
        default:
            source = this.target;

            try {
                if(!((SearchDialogFragment)((DelayedSearchTask)source).dialog).exchangeName.equals("")) {
                    exchangeCode = ((SearchDialogFragment)((DelayedSearchTask)source).dialog).exchangeName;
                }

                String searchKeyword = ((EditText)((SearchDialogFragment)((DelayedSearchTask)source).dialog).dialogView.findViewById(R.id.serachBox)).getText().toString();
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "product_enq";
                message.search_keyword = searchKeyword;
                if(exchangeCode != null) {
                    message.exchange_code = exchangeCode;
                }

                if(request.isReady()) {
                    ClientSession.INSTANCE.send(request);
                }
            } catch (Exception e) {
                ;
            }
        }

    }
}
