/*
 * Shows the client's portfolio. handleResponse takes each server reply and, by its type, fills the
 * positions list, the purchasing-power and P/L summary, the trading limits or the available cash,
 * or stores an OTP code. A portfolio_response also restarts the auto-refresh timer and, when
 * streaming prices are on, subscribes one quote per position so that updatePrices can rewrite each
 * row's price and market value. The adapter, subscriptions and productPositions fields are shared
 * by those two paths and must keep the same row order. resumeChildren and pauseChildren register
 * and drop this fragment as session, quote and price callback, and pauseChildren also cancels the
 * timer.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import app.dispatch.QuoteManager;
import app.dispatch.QuoteSubscription;
import app.drawer.PortfolioAdapter;
import format.NumberFormatter;
import app.fragment.BaseFragment;
import app.receiver.ListItemClickListener;
import keys.KeyBuilder;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.generate_bio_otp_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response_product_pos;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.verify_bio_otp_response;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountPortfolioFragment extends BaseFragment
implements ApiResponseListener, QuoteCallback
{
    /**
     * Created by createAdapter on the first portfolio reply, or replaced on each phillip reply;
     * resumeChildren reattaches it to the list after a pause.
     */
    public PortfolioAdapter adapter = null;
    public TextView footerTimeTextView;
    public CountDownTimer refreshTimer;
    public ImageButton refreshButton;
    public String lastUpdatedText;
    /**
     * Holds one QuoteSubscription per position and is built only when streaming prices are on;
     * updatePrices ignores every quote while it is null.
     */
    public ArrayList subscriptions = null;
    /**
     * Positions of the last portfolio_response; updatePrices uses an index i into this list to
     * reach row i of the adapter.
     */
    public ArrayList productPositions = null;

    /**
     * The otp_random_code from the last generate_bio_otp_response, read back through
     * getRandomCode.
     */
    public String randomCode;

    /**
     * Accepts every response, whatever its type or level.
     */
    @Override
    public boolean shouldProcess(int type, int level, Object response) {
        return true;
    }

    @Override
    public final void handleResponse(final ApiRequest request, final XMLApiResponseMessage resp, int page)
    {
        // Each branch matches one response class; a null reply, or a reply of any other type,
        // changes nothing.
        if (resp!=null && (resp instanceof portfolio_response))
        {
            portfolio_response portfolio = (portfolio_response)resp;
            portfolio.validate();
            ListView listView = (ListView)getView().findViewById(R.id.accountPortfolioListView);
            // The adapter is created once, on the first portfolio reply; later replies reuse it
            // and only swap its data.
            if (listView.getAdapter()==null)
                listView.setAdapter(adapter = createAdapter());
            if (portfolio.product_pos!=null)
            {
                ArrayList<portfolio_response_product> newData = new ArrayList(portfolio.product_pos);
                // Every refresh clears each row's price, so a price shows again only when
                // updatePrices fills it. The new ArrayList holds the same product objects as
                // portfolio.product_pos, which later becomes productPositions.
                for(portfolio_response_product product:newData)
                    product.price = null;
                adapter.setDataObject(newData);
                adapter.notifyDataSetChanged();
            }

            updateSummary(portfolio);

            if (resp.getLastUpdated()!=null)
            {
                ((ExtendedActivity)getActivity()).getFooterBarFragment().setLastUpdated(resp.getLastUpdated());

                // Cancelling first keeps only one refresh timer running. A setting of 0 or less
                // starts no timer, which turns auto refresh off; otherwise the timer gets the
                // interval plus 100.
                if (refreshTimer!=null)
                    refreshTimer.cancel();
                // Read after the footer has been given the new last-updated time, so it holds that
                // text.
                lastUpdatedText = footerTimeTextView.getText().toString();
                ClientSession session = ClientSession.INSTANCE;
                if (session.getUserSetting().getPortfolioAutoRefreshTimeInterval()>0)
                {
                    refreshTimer = new PortfolioRefreshTimer(this, session.getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, refreshButton, 0).start();
                }
            }

            // A client_balance request is sent only for this one package name; its reply returns
            // through the client_balance_response branch below, which fills the available-cash
            // field.
            if (getActivity().getPackageName().equals("hk.com.lanberel.casfh.trade")){
            ApiRequest req = new ApiRequest();
            XMLRequestMessage reqMsg = req.getRequestMessage();
            reqMsg.a_type = "client_balance";

            reqMsg.client_acc_code = ClientSession.INSTANCE.getClientAccCode();
            if (req.isValid())
                ClientSession.INSTANCE.sendRequest(req);
            }
            // Builds one subscription per position, keyed by exchange and product code, in
            // productPositions order.
            if(ExtendedApplication.portfolioStreamingPrices) {
                subscriptions = new ArrayList();
                new ArrayList();
                productPositions = portfolio.product_pos;
                for (int i = 0; i < productPositions.size(); i++) {
                    portfolio_response_product product = (portfolio_response_product) productPositions.get(i);
                    subscriptions.add(new QuoteSubscription(product.exchange_code, product.product_code));

                }
                // Registers this fragment as quote and alternate-price callback so quotes reach
                // updatePrices, then drops every existing subscription before subscribing the new
                // set.
                QuoteManager.getInstance().setSecondCallback(this);
                AlternatePriceApi.INSTANCE.setCallback(this);
                ApiHelper api = ApiHelper.INSTANCE;
                ApiHelper.unsubscribeAll();
                if(ExtendedApplication.portfolioStreamingPrices) {
                    api.subscribeWithOptions(subscriptions, true, false, true);
                }else {
                    api.subscribe(subscriptions, true);
                }
            }
        }
        else if (resp!=null && (resp instanceof portfolio_phillip_response)){
            portfolio_phillip_response portfolio = (portfolio_phillip_response)resp;
                // Only the first entry of limits is shown, so the list must hold at least one
                // entry.
                String ccy = portfolio.limits.get(0).ccy;
                String buyLimit = portfolio.limits.get(0).buy_limit;
                String buyLimitBalance = portfolio.limits.get(0).buy_limit_balance;
                String sellLimit = portfolio.limits.get(0).sell_limit;
                String sellLimitBalance = portfolio.limits.get(0).sell_limit_balance;
                String buypassFlag = portfolio.limits.get(0).buypass_flag;

                final TextView tvCcy = (TextView)getView().findViewById(R.id.hkdEqvTextView);
                final TextView tvBuyLimit = (TextView)getView().findViewById(R.id.buyLimitValueTextView);
                final TextView tvBuyLimitBalance = (TextView)getView().findViewById(R.id.buyLimitBalanceValueTextView);
                final TextView tvSellLimit = (TextView)getView().findViewById(R.id.sellLimitValueTextView);
                final TextView tvSellLimitBalance = (TextView)getView().findViewById(R.id.sellLimitBalanceValueTextView);

                if (tvCcy != null)
                    tvCcy.setText(ccy + "");


                // Maps the flag string to a case number; any value other than "0" to "3" gives -1,
                // which matches no case below and leaves the four limit views as they were.
                int buypassCase;
                switch (buypassFlag) {
                    case "0":
                        buypassCase = 0;
                        break;
                    case "1":
                        buypassCase = 1;
                        break;
                    case "2":
                        buypassCase = 2;
                        break;
                    case "3":
                        buypassCase = 3;
                        break;
                    default:
                        buypassCase = -1;
                }

                // Case 1 shows all four amounts; 2 shows the bypass text for buy and amounts for
                // sell; 3 does the reverse; 0 shows the bypass text in all four views.
                switch (buypassCase) {
                    case 1:
                        //normal
                        tvBuyLimit.setText( "" + NumberFormatter.formatAmount(buyLimit));
                        tvBuyLimitBalance.setText( "" + NumberFormatter.formatAmount(buyLimitBalance));
                        tvSellLimit.setText( "" + NumberFormatter.formatAmount(sellLimit));
                        tvSellLimitBalance.setText( "" + NumberFormatter.formatAmount(sellLimitBalance));
                        break;
                    case 2:
                        //sell limit permit
                        tvBuyLimit.setText(R.string.portfolio_limit_bypass);
                        tvBuyLimitBalance.setText(R.string.portfolio_limit_bypass);
                        tvSellLimit.setText( "" + NumberFormatter.formatAmount(sellLimit));
                        tvSellLimitBalance.setText( "" + NumberFormatter.formatAmount(sellLimitBalance));
                        break;
                    case 3:
                        //buy limit permit
                        tvBuyLimit.setText( "" + NumberFormatter.formatAmount(buyLimit));
                        tvBuyLimitBalance.setText( "" + NumberFormatter.formatAmount(buyLimitBalance));
                        tvSellLimit.setText(R.string.portfolio_limit_bypass);
                        tvSellLimitBalance.setText(R.string.portfolio_limit_bypass);
                        break;
                    case 0:
                        //bypass
                        tvBuyLimit.setText(R.string.portfolio_limit_bypass);
                        tvBuyLimitBalance.setText(R.string.portfolio_limit_bypass);
                        tvSellLimit.setText(R.string.portfolio_limit_bypass);
                        tvSellLimitBalance.setText(R.string.portfolio_limit_bypass);
                        break;
                }

                ListView listView = (ListView)getView().findViewById(R.id.accountPortfolioListView);

                // Each phillip reply builds a fresh adapter. When product_pos is null, nothing is
                // attached, and the previous adapter stays in both the field and the list.
                PortfolioAdapter tempAdapter = createAdapter();

                ArrayList<portfolio_phillip_response_product_pos> newData = portfolio.product_pos;

                if (newData != null){
                tempAdapter.setDataObjectPhillip(newData);
                    adapter = tempAdapter;

                listView.setAdapter(tempAdapter);
                if (listView.getAdapter()!=null)
                    {
                        tempAdapter.notifyDataSetChanged();
                    }
            }
        }
            else if (resp!=null && (resp instanceof generate_bio_otp_response)){
                generate_bio_otp_response otp = (generate_bio_otp_response)resp;
            // Only stored for getRandomCode; no view changes.
            randomCode = otp.otp_random_code;

                }
            else if (resp!=null && (resp instanceof verify_bio_otp_response)){


            }


            else if (resp!=null && (resp instanceof client_balance_response))
            {
                client_balance_response balance = (client_balance_response)resp;

                try{
                    TextView avail = (TextView)getView().findViewById(R.id.availCashValueTextView);
                    // Cleared first, so a null cash_withdraw leaves the field blank rather than
                    // showing an older value. Any exception in the lookup or formatting is printed
                    // and skipped.
                    avail.setText("");
                    String val = balance.cash_withdraw;
                    if (val!=null)
                    {
                        val = NumberFormatter.formatScaled(val, 1.0);
                        avail.setText(val);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }

    /**
     * A public factory, so both portfolio branches get their adapter from one place.
     */
    public PortfolioAdapter createAdapter() {
        return new PortfolioAdapter();
    }

    /**
     * Runs calculate before reading avail_pp, avail_prev_pp, pl and total_equity. It then writes
     * each value as the amount, a space and the base currency into whichever summary views exist.
     * P/L and total equity share one colour, taken from the sign of pl.
     */
    public void updateSummary(portfolio_response portfolio) {
        portfolio.calculate();
        String ccy = ClientSession.INSTANCE.getBaseCCY();
        String nominal = portfolio.avail_pp;
        String prev = portfolio.avail_prev_pp;
        String pl = portfolio.pl;
        TextView nominalPurchasingPower = (TextView)getView().findViewById(R.id.nominalAvailablePurchasingPowerTextView);
        TextView prevAvailPurchasingPower = (TextView)getView().findViewById(R.id.prevAvailablePurchasingPowerTextView);
        TextView plTextView = (TextView)getView().findViewById(R.id.pandlTextView);
        TextView totalEquityTextView = (TextView)getView().findViewById(R.id.totalEquityTextView);

        if (nominalPurchasingPower!=null) {
            KeyBuilder.setJoinedText(NumberFormatter.formatAmount(nominal), " ", ccy, nominalPurchasingPower);

        }

        if (prevAvailPurchasingPower!=null) {
            KeyBuilder.setJoinedText(NumberFormatter.formatAmount(prev), " ", ccy, prevAvailPurchasingPower);
        }

        if (plTextView!=null) {
            // A pl that fails to parse is shown as 0, as the colour below takes it.
            double plVal = 0;
            try
            {
                plVal = Double.parseDouble(pl);
            }
            catch(Exception e)
            {
            }
            // shared two-decimal format that truncates instead of rounding
            if (NumberFormatter.truncatingFormat == null) {
                (NumberFormatter.truncatingFormat = new DecimalFormat("###,###,###,###,##0.00")).setRoundingMode(RoundingMode.DOWN);
            }
            // Rounds toward zero: 1234.567 gives "1,234.56" and -1.239 gives "-1.23", so the
            // magnitude is cut, never rounded up.
            String plStr = NumberFormatter.truncatingFormat.format(plVal);

            KeyBuilder.setJoinedText(plStr, " ", ccy, plTextView);
        }

        if (totalEquityTextView!=null) {
            // total_equity has no catch, unlike pl: a value that does not parse throws
            // NumberFormatException out of updateSummary.
            double totalEq = Double.parseDouble(portfolio.total_equity);
            if (NumberFormatter.truncatingFormat == null) {
                (NumberFormatter.truncatingFormat = new DecimalFormat("###,###,###,###,##0.00")).setRoundingMode(RoundingMode.DOWN);
            }
            String totalEqStr = NumberFormatter.truncatingFormat.format(totalEq);

            KeyBuilder.setJoinedText(totalEqStr, " ", ccy, totalEquityTextView);

        }

        double plNum = 0;
        try
        {
            plNum = Float.parseFloat(pl);
        }
        catch(Exception e)
        {
        }
        ColorManager cm = ColorManager.INSTANCE;
        int color;
        // The 1e-12 band treats values near zero as zero. A pl of "2.5" takes the up colour and
        // "-0.3" the down colour. A pl of "0", or one that does not parse, keeps the P/L view's
        // current colour, which is then applied to both views.
        if (plNum>1e-12)
            color = cm.getUpTextColour();
        else if (plNum<-1e-12)
            color = cm.getDownTextColour();
        else
            color = plTextView.getCurrentTextColor();
        plTextView.setTextColor(color);
        totalEquityTextView.setTextColor(color);

        }

    @Override
    public void initViews() {
        // Styles the header text in white.
        ColorManager.applyTextStyle((TextView)getView().findViewById(R.id.headerTextView), false, false, Color.WHITE);
    }

    @Override
    public final void resumeChildren() {
        // Makes this fragment the session's response callback and this activity its UI context;
        // pauseChildren clears both.
        ClientSession session = ClientSession.INSTANCE;
        session.setCallback(this);
        session.setUIContext((ExtendedActivity) getActivity());

        ListView listView = (ListView)getActivity().findViewById(R.id.accountPortfolioListView);
        if (listView!=null)
        {
            // Item clicks go through ListItemClickListener with code 5.
            listView.setOnItemClickListener(new ListItemClickListener(this, 5));
            // A kept adapter is reattached, so the last rows show again after a pause without
            // waiting for a new reply.
            if (adapter!=null)
            {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        if (session.getUserSetting().PortfolioShowLoading())
            ((ExtendedActivity) getActivity()).showLoading(false);

        ApiHelper.reconnect();
    }

    @Override
    public final void pauseChildren() {

        ClientSession session = ClientSession.INSTANCE;
        session.setCallback(null);
        session.setUIContext(null);

        // Undoes the streaming registrations only when streaming prices are on, the same condition
        // under which handleResponse made them.
        if(ExtendedApplication.portfolioStreamingPrices){
            QuoteManager.getInstance().setSecondCallback(null);
            AlternatePriceApi.INSTANCE.setCallback(null);
            ApiHelper.unsubscribeAll();
        }
        // Stops auto refresh while paused; handleResponse starts a new timer on the next reply
        // that carries a last-updated time.
        if (refreshTimer!=null)
            refreshTimer.cancel();
    }

    @Override
    public final void clearState() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (((ExtendedActivity)this.getActivity()).getMenuBarFragment() != null){
            ((ExtendedActivity)this.getActivity()).getMenuBarFragment().setVisible(false);
        }

        // The footer time view and its starting text are captured here; handleResponse later reads
        // lastUpdatedText from this view.
        footerTimeTextView = ((ExtendedActivity)this.getActivity()).getFooterBarFragment().getRightFooterBarTimeTextView();
        if (footerTimeTextView!=null)
            lastUpdatedText = footerTimeTextView.getText().toString();
        // The refresh button comes from this layout or, when the layout has none, from the action
        // bar; its clicks go to ScreenClickListener with code 13.
        refreshButton = (ImageButton)getView().findViewById(R.id.portfolioRefreshButton);
        if (refreshButton==null)
            refreshButton = ((ExtendedActivity)this.getActivity()).getActionBarFragment().getPortfolioRefreshButton();
        if (refreshButton!=null)
        {
            refreshButton.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(this, 13));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_account_portfolio, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Bundle args = getArguments();
    }

    @Override
    public final void updatePrices(HashMap prices) {
        // The values under keys 10000 and 10001 are matched against each position's exchange and
        // product code, and key 1 holds the price.
        String exchangeCode = (String) prices.get(10000);
        String productCode = (String) prices.get(10001);

        if (subscriptions != null) {
            // Walks productPositions and writes into adapter row i, so the adapter rows must be in
            // the same order as productPositions, which is how handleResponse sets them.
            for (int i = 0; i < productPositions.size(); i++) {

                portfolio_response_product product = (portfolio_response_product) productPositions.get(i);

                if (product.exchange_code.equals(exchangeCode) && product.product_code.equals(productCode)) {
                    if (ExtendedApplication.portfolioStreamingPrices) {
                        String price = (String) prices.get(1);
                        try {
                            // If key 30 is missing, equals throws, the exception is caught and the
                            // quoted price is kept. A value of "83" replaces the price with
                            // "0.00".
                            String priceSource = (String) prices.get(30);
                            if (priceSource.equals("83")) {
                                price = "0.00";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Market value is price times qty: a price of "12.5" and a qty of "200"
                        // give an mv of "2500.0". Both values must parse as numbers.
                        double dPrice = Double.parseDouble(price);
                        double mv = dPrice * (Double.parseDouble(product.qty));

                        portfolio_response_product listedProduct = (portfolio_response_product)adapter.getProduct(i);
                        listedProduct.mv = Double.toString(mv);
                        listedProduct.price = price;
                    }
                }
            }
            // Notifies once, after all matching rows are updated.
            adapter.notifyDataSetChanged();
        }
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }
}
