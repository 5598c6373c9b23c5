/*
 * Shows each stored account name in a plain one-line list, read from AccountDb only when the
 * activity is created. The adapter is also kept in a static field, which each creation replaces.
 */
package app.auth.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Lists the names of the stored soft-token accounts. */
public final class AccountListActivity extends ListActivity {
    public static ArrayAdapter<String> accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> names = new ArrayList<>();
        new AccountDb(this).getNames(names);
        accountAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        setListAdapter(accountAdapter);
    }
}
