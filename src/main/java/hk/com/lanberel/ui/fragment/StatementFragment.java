/*
 * Builds a list of past statement periods counting back from the current date and, when a row is
 * tapped, opens that period's statement page in SecWebViewActivity for the logged-in client
 * account. The list contents follow statementMode at view creation. The click handler turns the
 * shown period text into the compact date the page URL takes.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.SecWebViewActivity;
import marketinfo.MarketInfoSettings;

/**
 * The account statements: statementMode 0 lists the daily statements of the last 30 days, 1 the
 * monthly statements of the last 12 months. A row opens the statement page
 * {server}/statement?client_acc_code=&type=daily|monthly&date=yyyyMMdd|yyyyMM in the web view.
 */
public class StatementFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public int statementMode = 0;
    public final ArrayList<String> periods = new ArrayList<String>();
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // periods backs the adapter, so it is emptied first; recreating the view would otherwise
        // append a second run of periods after the first.
        periods.clear();
        boolean monthly = statementMode == 1;
        SimpleDateFormat format = new SimpleDateFormat(monthly ? "yyyy-MM" : "yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        int count = monthly ? 12 : 30;
        for (int i = 0; i < count; i++) {
            // The calendar steps back before each format, so the first row is yesterday (or last
            // month) and the current period never appears; 30 daily passes give the 30 days before
            // today.
            calendar.add(monthly ? Calendar.MONTH : Calendar.DAY_OF_MONTH, -1);
            periods.add(format.format(calendar.getTime()));
        }
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, periods));
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The URL date is the row text with hyphens dropped, so a daily row in yyyy-MM-dd becomes
        // yyyyMMdd and a monthly yyyy-MM becomes yyyyMM. statementMode is read again here, and the
        // account code goes through MarketInfoSettings.encode before entering the query.
        String url = ExtendedApplication.appSettings.serverUrl + "/statement?client_acc_code="
                + MarketInfoSettings.encode(ClientSession.INSTANCE.getClientAccCode())
                + "&type=" + (statementMode == 1 ? "monthly" : "daily")
                + "&date=" + periods.get(position).replace("-", "") + "&lang=";   // SecWebViewActivity adds the language
        Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        intent.putExtra(SecWebViewActivity.contentUrlKey, url);
        startActivity(intent);
    }
}
