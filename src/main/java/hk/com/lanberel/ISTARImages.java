package hk.com.lanberel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.com.lanberel.manager.IconResolver;

/**
 * The brand's images: the logo and the home grid icons, decoded from drawables once when the
 * class loads. A drawable that is missing leaves its bitmap null.
 */
public final class ISTARImages {

    public static final Bitmap logoBitmap = load("logo");

    // before-login home grid
    public static final Bitmap icon1 = load("home_icon1");
    public static final Bitmap icon2 = load("home_icon2");
    public static final Bitmap icon3 = load("home_icon3");
    public static final Bitmap icon4 = load("home_icon4");
    public static final Bitmap icon5 = load("home_icon5");
    public static final Bitmap icon6 = load("home_icon6");

    // after-login home grid
    public static final Bitmap watchlistIcon = load("home_watchlist");
    public static final Bitmap buySellIcon = load("home_buy_sell");
    public static final Bitmap quoteIcon = load("home_quote");
    public static final Bitmap portfolioIcon = load("home_portfolio");
    public static final Bitmap orderJournalIcon = load("home_order_journal");
    public static final Bitmap pendingOrderIcon = load("home_pending_order");
    public static final Bitmap ipoIcon = load("home_ipo");
    public static final Bitmap cashInOutIcon = load("home_cash_in_out");
    public static final Bitmap settingIcon = load("home_setting");

    private static Bitmap load(String drawableName) {
        int id = IconResolver.instance.getIconId(drawableName);
        if (id == 0)
            return null;
        return BitmapFactory.decodeResource(ExtendedApplication.appContext.getResources(), id);
    }
}
