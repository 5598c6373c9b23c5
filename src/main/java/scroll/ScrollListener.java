package scroll;

import android.webkit.WebView;

/**
 * Told of each vertical scroll of a web view, with the new scroll offset.
 */
public interface ScrollListener {
    void checkScrollEnd(WebView webView, int scrollY);
}
