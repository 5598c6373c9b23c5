package format;

import android.widget.TextView;

public final class TextHelper {

    /** Shows a + b + c in the text view. */
    public static void setJoinedText(String a, String b, String c, TextView textView) {
        textView.setText(a + b + c);
    }
}
