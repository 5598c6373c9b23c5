package hk.com.lanberel.ui.fragment;

/**
 * Callback for the client account chosen in the action bar's account list. Every ExtendedActivity
 * is one, so the action bar can hand the chosen code back to its host.
 */
public interface UobsChoiceListener extends FragmentListener {
}
