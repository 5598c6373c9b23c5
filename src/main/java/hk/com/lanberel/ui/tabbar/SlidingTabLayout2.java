package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second-level tab strip. It behaves as SlidingTabLayout but its broadcasts are handled by
 * BroadcastDispatcher kind 9, which hides the strip only for the pages 11 and 12.
 */
public class SlidingTabLayout2 extends SlidingTabLayout {

    public SlidingTabLayout2(Context context) {
        super(context);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getReceiverKind() {
        return 9;
    }
}
