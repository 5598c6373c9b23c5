package app.auth.ui;

import android.app.Activity;

/** The activity that opens tel: and mailto: links of a help page (ActivityWebClient mode 1). */
public final class MailLinkHost {
    public final Activity activity;

    public MailLinkHost(Activity activity) {
        this.activity = activity;
    }
}
