package ui.dispatch;

import androidx.fragment.app.j0_2;

/**
 * Notified when a fragment is added or removed.
 */
public interface FragmentCallback {
    public void onFragmentAdded(j0_2 fragment);
    public void onFragmentRemoved(j0_2 fragment);
}
