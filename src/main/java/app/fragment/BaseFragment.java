/*
 * Base for the app's fragments: it captures the host ExtendedActivity in onAttach, calls the
 * subclass's initViews and then registers a BroadcastDispatcher for two actions in
 * onActivityCreated, and unregisters that dispatcher in onDestroyView. Resume and pause are passed
 * down a tree of child fragments, found by id in the child fragment manager, only while the
 * fragment is inside the drawer layout or has lifecycle forwarding switched on. Edit-mode updates
 * travel down the same id list, and setVisible and setVisibleAnimated show or hide this fragment
 * through the manager that holds it. The remaining hooks are empty for subclasses to override.
 */
package app.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.internal.InsetsPaddingListener;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DepositFragment;


import androidx.core.view.ViewCompat;

import app.dispatch.ClientSession;
import app.market.FragmentFilter;
import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

public abstract class BaseFragment extends Fragment implements FragmentFilter, ListActionListener
{
    /**
     * Set in onAttach only when the context is an ExtendedActivity; otherwise it keeps its earlier
     * value, which is null on first attach.
     */
    public ExtendedActivity activity;
    /**
     * Ids looked up in the child fragment manager. Empty by default, so the resume, pause and
     * edit-mode loops do nothing until setChildFragmentIDs supplies ids.
     */
    public int[] childFragmentIds = new int[0];
    /**
     * Created and registered in onActivityCreated and unregistered in onDestroyView; each view
     * lifetime gets a new dispatcher.
     */
    public BroadcastDispatcher receiver;
    /**
     * When true, resume and pause are forwarded to children even if the fragment is not inside the
     * drawer layout.
     */
    public boolean fragmentLiveCycle = false;
    /**
     * isInsideDrawer writes this on every call and does not read an earlier value first.
     */
    public Boolean insideDrawerCache = null;
    /**
     * Edit mode of the main screen, switched on and off by its edit button ("mainEditBtnClick")
     * and shared by every fragment.
     */
    public static boolean editMode = false;
    /** Set once this fragment has taken part in the main screen's edit mode. */
    public boolean showEditMode = false;

    public int[] getChildFragmentIDs() {
        return childFragmentIds;
    }

    /**
     * The resume, pause and edit-mode loops read this getter, not getChildFragmentIDs, so a
     * subclass that overrides it changes which children are walked.
     */
    public int[] getChildFragmentIds() {
        return childFragmentIds;
    }

    public ExtendedActivity getExtendedActivity() {
        return this.activity;
    }

    /**
     * True when the host activity's layout contains mainDrawerLayout. Any failure, for example a
     * null getActivity() before attach or after detach, yields false.
     */
    public boolean isInsideDrawer() {
        try {
            insideDrawerCache = getActivity().findViewById(R.id.mainDrawerLayout) != null;
        } catch (Throwable e) {
            insideDrawerCache = false;
        }
        return insideDrawerCache;
    }

    @Override
    public boolean handleCommand(int cmd, int intVal, Object objVal) {
        if (this instanceof DepositFragment) {
            return true;

        } else {
            return false;
        }
    }

    public void resumeChildren() {
        // Recurses only when this fragment is added and shown, and it is either inside a drawer or
        // has lifecycle forwarding on.
        if ((isAdded() && !isHidden()) && (isInsideDrawer() || fragmentLiveCycle)) {
            FragmentManager fm = this.getChildFragmentManager();
            int[] childIds = getChildFragmentIds();
            // A missing id gives a null fragment, and a child that is not a BaseFragment fails the
            // cast. Either error is swallowed, so one bad id does not stop the remaining children.
            for (int i = 0; i < childIds.length; ++i) {
                try {
                    ((BaseFragment) fm.findFragmentById(childIds[i])).resumeChildren();
                } catch (Throwable e) {

                }
            }
        }
    }

    public void pauseChildren() {
        // Unlike resumeChildren, this does not check isAdded or isHidden. onPause checks both
        // before calling it, but a direct call pauses children of a hidden fragment too.
        if ((isInsideDrawer() || fragmentLiveCycle)) {
            FragmentManager fm = this.getChildFragmentManager();
            int[] childIds = getChildFragmentIds();
            for (int i = 0; i < childIds.length; ++i) {
                try {
                    ((BaseFragment) fm.findFragmentById(childIds[i])).pauseChildren();
                } catch (Throwable e) {

                }
            }
        }
    }

    public abstract void initViews();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before the dispatcher is created and registered, so views set up by the
        // subclass are in place before a broadcast can reach this fragment.
        initViews();

        receiver = new BroadcastDispatcher(this, 20);
        try {
            // Hides the logout button only if this fragment's layout has one. A failure, such as a
            // null getView(), is printed and setup continues.
            if (this.getView().findViewById(R.id.logoutButtonForTabBarNav) != null) {
                this.getView().findViewById(R.id.logoutButtonForTabBarNav).setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ExtendedApplication.appContext.getClass();
        IntentFilter filter = new IntentFilter();
        filter.addAction("calllWillAppear");
        filter.addAction("ForceReload");
        // Registered on getContext(); onDestroyView unregisters it through getActivity().
        ReceiverUtils.registerReceiver(this.getContext(), receiver, filter);
        // Account selection is set up only when a client session is logged in, client selection is
        // not skipped, and the host is an ExtendedActivity.
        if (ClientSession.INSTANCE.isLoggedIn() && !ExtendedApplication.skipClientSelection && getActivity() instanceof ExtendedActivity) {
            final ExtendedActivity activity = (ExtendedActivity) getActivity();
            try {
                boolean isMultiClientAccount = activity.isMultiClientAccount();
                activity.getActionBarFragment().setClientAccSelectionEnabled(isMultiClientAccount);
                if (isMultiClientAccount) {
                    activity.getActionBarFragment().setClientAccSelectionCallbackInterface(activity);

                }
                if (isMultiClientAccount) {
                    // The account code is pushed only when the auth response lists at least one
                    // managed client code. Client selection is enabled for any multi-client
                    // account. Any throwable here is swallowed silently.
                    String[] managedClientCodes = ClientSession.INSTANCE.getClientAuthResponse().managed_client_codes();
                    if (managedClientCodes.length > 0) {
                        activity.updateAccountCode(ClientSession.INSTANCE.getClientAccCode());
                    }
                    activity.setClientSelectionEnabled(true);
                }
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExtendedActivity) {
            this.activity = (ExtendedActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated. A recreated view registers a new
        // dispatcher, so each one must be removed here.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Children are paused only while this fragment is added, shown, and inside the drawer or
        // forwarding lifecycle.
        if (this.isAdded() && !this.isHidden() && (isInsideDrawer() || fragmentLiveCycle)) {
            pauseChildren();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // resumeChildren repeats these checks itself, so calling it directly from elsewhere is
        // still gated the same way.
        if (isAdded() && !this.isHidden() && (isInsideDrawer() || fragmentLiveCycle)) {
            resumeChildren();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (view instanceof ViewGroup) {
                // Only a ViewGroup root gets the insets listener. requestApplyInsets makes it run
                // for the current insets without waiting for a later change, and any exception is
                // ignored.
                InsetsPaddingListener insetsListener = new InsetsPaddingListener(0x5);
                ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
                view.requestApplyInsets();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing here; subclasses may override it to keep the callback.
     */
    public void setCallback(ui.dispatch.FragmentCallback callback) {
    }

    /**
     * Brings the edit controls in line with editMode. The base fragment has none of its own, so it
     * passes the change on to the child fragments listed by id that take part in edit mode.
     */
    public void updateEditButtonState(boolean changed) {
        // Recurses depth-first. Children that are missing, are not BaseFragments, or have
        // showEditMode false are skipped, and so is their whole subtree.
        FragmentManager fm = getChildFragmentManager();
        int[] childIds = getChildFragmentIds();
        for (int i = 0; i < childIds.length; ++i) {
            Fragment child = fm.findFragmentById(childIds[i]);
            if (child instanceof BaseFragment && ((BaseFragment) child).showEditMode) {
                ((BaseFragment) child).updateEditButtonState(changed);
            }
        }
    }

    public void setChildFragmentIDs(int[] childFragmentIDs) {
        // Keeps the caller's array itself, so later changes to that array change which children
        // are walked.
        childFragmentIds = childFragmentIDs;
    }

    /**
     * Hooks a screen may override: drop the state of the last load, re-enable its refresh control
     * once data arrived, and attach or detach its own child fragments.
     */
    public void clearState() {
    }

    public void enableRefresh() {
    }

    public void addFragmentChildren() {
    }

    public void removeFragmentChildren() {
    }

    public void setFragmentLiveCycle(boolean fragmentLiveCycle) {
        // Takes effect at the next resume or pause; children already resumed or paused are not
        // touched now.
        this.fragmentLiveCycle = fragmentLiveCycle;
    }

    public void setVisible(boolean show) {
        // The manager holding this fragment runs the transaction, with or without child ids: the
        // child manager does not hold this fragment.
        final FragmentManager manager = getFragmentManager();

        if (show) {
            // FragmentTransaction.commit() is asynchronous, so the fragment becomes visible or
            // hidden only when the manager runs pending transactions.
            manager.beginTransaction().show(this).commit();
        } else {
            manager.beginTransaction().hide(this).commit();
        }
    }

    public void setVisibleAnimated(boolean show) {
        // Like setVisible, uses the manager holding this fragment.
        final FragmentManager manager = getFragmentManager();
        if (show) {
            FragmentTransaction transaction = manager.beginTransaction();

            // The same fade pair is used for both showing and hiding.
            transaction.setCustomAnimations(
                    android.R.animator.fade_in, android.R.animator.fade_out);

            transaction.show(this).commit();
        } else {
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.setCustomAnimations(
                    android.R.animator.fade_in, android.R.animator.fade_out);

            transaction.hide(this).commit();
        }
    }
}
