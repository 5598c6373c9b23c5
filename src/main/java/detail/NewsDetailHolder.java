package detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.ActionRunnable;

/**
 * The news detail request of an activity: ResponseHandler kind 1 stores the "n" object in data,
 * and update hands it to the activity on the main thread (action 21).
 */
public final class NewsDetailHolder extends app.detail.DetailHolder {
    public final Activity activity;

    public NewsDetailHolder(Activity activity) {
        super(activity, null);
        this.activity = activity;
    }

    @Override
    public void update(Boolean loaded) {
        if (loaded.booleanValue()) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 21));
        }
    }
}
