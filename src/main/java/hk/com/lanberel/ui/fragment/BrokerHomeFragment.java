package hk.com.lanberel.ui.fragment;

import app.fragment.BaseFragment;

/**
 * Base of the broker home pages. Their grid rows open the broker's web links
 * (ListItemClickListener kind 11, link id = row + 1).
 */
public abstract class BrokerHomeFragment extends BaseFragment {
}
