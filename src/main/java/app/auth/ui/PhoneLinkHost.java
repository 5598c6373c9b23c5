package app.auth.ui;

import android.app.Activity;

/** The activity that opens tel: and mailto: links of a help page (ActivityWebClient mode 0). */
public final class PhoneLinkHost {
    public final Activity activity;

    public PhoneLinkHost(Activity activity) {
        this.activity = activity;
    }
}
