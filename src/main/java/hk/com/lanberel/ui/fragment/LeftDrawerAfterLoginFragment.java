package hk.com.lanberel.ui.fragment;

import android.widget.AdapterView;

import app.receiver.ListItemClickListener;

/**
 * Drawer after login: the logout entry of SecLeftDrawerAfterLoginFragment plus the menu list, whose
 * rows go to AfterLoginMainActivity.selectDrawerItem (ListItemClickListener kind 12).
 */
public class LeftDrawerAfterLoginFragment extends SecLeftDrawerAfterLoginFragment {

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new ListItemClickListener(this, 12);
    }
}
