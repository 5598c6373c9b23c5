package app.market;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** A name label and the text it should show; ActionRunnable kind 4 applies it on the main thread. */
public final class NameLabelUpdate {
    public final String displayName;
    private final TextView nameTextView;

    public NameLabelUpdate(TextView nameTextView, String displayName) {
        this.nameTextView = nameTextView;
        this.displayName = displayName;
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 4));
    }

    public TextView getNameTextView() {
        return nameTextView;
    }
}
