package androidx.appcompat.app;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter whose kind selects the row. 6: product search results; each row is one line with
 * the item's text (ProductItem.toString: code, name and exchange); 7: client search results, one
 * line "code - name". A resource of 0 means the kind's own row layout.
 */
public final class SearchResultAdapter extends ArrayAdapter<Object> {
    public final int kind;

    public SearchResultAdapter(Context context, int resource, List items, int kind) {
        super(context, resource != 0 ? resource : rowLayout(kind), items);
        this.kind = kind;
    }

    private static int rowLayout(int kind) {
        switch (kind) {
            case 6:
            default:
                return android.R.layout.simple_list_item_1;
        }
    }
}
