/*
 * Declares callbacks that receive the Fragment just added or just removed.
 */
package ui.dispatch;

import android.app.Fragment;

public interface FragmentCallback {
    public void onFragmentAdded(Fragment fragment);
    public void onFragmentRemoved(Fragment fragment);
}
