/*
 * Hosts one product's news list inside this tab. onCreateView makes an empty container with a
 * generated id, and onActivityCreated places a new NewsListFragment in it, passing on the
 * "productcode" argument.
 */
package app.receiver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.fragment.BaseFragment;

/**
 * The information tab of the CN market detail page: the news list of the product given by the
 * "productcode" argument.
 */
public final class InfoFragment extends BaseFragment {
    public FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        // The child transaction in onActivityCreated targets the container by this generated id.
        container.setId(View.generateViewId());
        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NewsListFragment news = NewsListFragment.newInstance();
        // A missing productcode is passed on as an empty string; both fragments must already have
        // an arguments bundle.
        news.getArguments().putString("productcode", getArguments().getString("productcode", ""));
        getChildFragmentManager().beginTransaction().replace(container.getId(), news).commit();
    }

    @Override
    public void initViews() {
    }
}
