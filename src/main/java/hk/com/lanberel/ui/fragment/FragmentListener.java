package hk.com.lanberel.ui.fragment;

/**
 * Host of a bar fragment that is told when the user switches the managed client account.
 */
public interface FragmentListener {

    void updateAccountCode(String accountCode);
}
