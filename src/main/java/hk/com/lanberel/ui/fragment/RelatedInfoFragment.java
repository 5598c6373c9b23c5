package hk.com.lanberel.ui.fragment;

import org.json.JSONObject;

import app.callbacks.MultiCallback;
import app.market.RelatedItemsFragment;
import okhttp3.Callback;

/**
 * The related warrants and CBBCs page as MultiCallback kind 4 takes its reply: the type is read as
 * mode.
 */
public class RelatedInfoFragment extends RelatedItemsFragment {
    public int mode = 3;

    public RelatedInfoFragment() {
    }

    public RelatedInfoFragment(int mode) {
        super(mode);
        this.mode = mode;
    }

    @Override
    public void setRelatedType(int mode) {
        super.setRelatedType(mode);
        this.mode = mode;
    }

    public static String findValue(RelatedInfoFragment fragment, JSONObject object, String key) {
        return extractCodes(fragment, object, key);
    }

    @Override
    public Callback replyHandler() {
        return new MultiCallback(this, 4);
    }
}
