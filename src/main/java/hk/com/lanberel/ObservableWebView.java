/*
 * Reports each scroll change's new vertical offset to the listener's checkScrollEnd, and overrides
 * computeVerticalScrollRange as public so code outside the view can read the full scroll range.
 */
package hk.com.lanberel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import scroll.ScrollListener;

/**
 * A web view that reports its vertical scrolling to a listener and exposes its scroll range.
 */
public class ObservableWebView extends WebView {
    public ScrollListener scrollListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling reports nothing.
        if (scrollListener != null)
            scrollListener.checkScrollEnd(this, t);
    }
}
