package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.fragment.BaseFragment;

import hk.com.lanberel.istar.trade.R;

/**
 * Row of menu buttons. A tap broadcasts "menuBtnClick" with the button's page id under "barID",
 * which the tab bars listening for it (SlidingTabLayout) turn into a page switch.
 */
public class MenuBarFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout menuLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_bar, container, false);
    }

    @Override
    public void initViews() {
        menuLayout = (LinearLayout) getView().findViewById(R.id.menuLayout);
        // Each child is one page button; its position is the page id.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View button = menuLayout.getChildAt(i);
            button.setTag(i + 1);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("menuBtnClick");
        intent.putExtra("barID", String.valueOf(v.getTag()));
        getActivity().sendBroadcast(intent);
    }
}
