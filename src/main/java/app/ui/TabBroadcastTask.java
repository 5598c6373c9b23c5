/*
 * Runnable that sends one navigation broadcast carrying a single string, chosen by type. Types 0,
 * 1 and 10 reload the quote, and type 2 goes to the quote page through a CN-specific action when
 * cnMode is set. Types 3 and 4 pass the string on as a disclaimer update or a QR scan result. Type
 * 5, type 13 and any unlisted type open the company news tab, while 6 to 9, 11, 12 and 14 to 16
 * open a company-info tab.
 */
package app.ui;

import hk.com.lanberel.ExtendedApplication;

import config.CoInfoTab;
import app.marketinfo.NewsTab;
import core.AppContext;

public final class TabBroadcastTask implements Runnable {
    /**
     * For types 3 and 4, this value is sent under the disclaimer key or the QR-scan key rather
     * than as a stock code.
     */
    public final String stockCode;
    public final int type;

    public TabBroadcastTask(String stockCode, int type) {
        this.type = type;
        this.stockCode = stockCode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // MarketInfoProvider posts types 0 and 1 after an order broadcast, and type 2 from
        // gotoQuote. Several types share a target; for example, 7, 11 and 14 all open the Dividend
        // tab.
        switch (this.type) {
            case 0:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteReload", "AYStockCode", this.stockCode));
                return;
            case 1:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteReload", "AYStockCode", this.stockCode));
                return;
            case 2:
                // cnMode is read when the task runs, not when it is posted, so a change made
                // during the posting delay is picked up.
                if (ExtendedApplication.cnMode) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CNGotoQuote", "AYStockCode", this.stockCode));
                    return;
                } else {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteReload", "AYStockCode", this.stockCode));
                    return;
                }
            case 3:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey", this.stockCode));
                return;
            case 4:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("qrScanningSuccess", "qrScanningSuccess", this.stockCode));
                return;
            case 5:
                // News and company-info broadcasts carry both the tab to select and the stock code
                // under StockCodeKey.
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("NewsTabAction", "TabItemKey", NewsTab.Company, "StockCodeKey", this.stockCode));
                return;
            case 6:
                // Profile is selected by 6 and 12, RelatedWarrants by 8 and 15, and RelatedCBBCs
                // by 9 and 16.
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.Profile, "StockCodeKey", this.stockCode));
                return;
            case 7:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.Dividend, "StockCodeKey", this.stockCode));
                return;
            case 8:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.RelatedWarrants, "StockCodeKey", this.stockCode));
                return;
            case 9:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.RelatedCBBCs, "StockCodeKey", this.stockCode));
                return;
            case 10:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteReload", "AYStockCode", this.stockCode));
                return;
            case 11:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.Dividend, "StockCodeKey", this.stockCode));
                return;
            case 12:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.Profile, "StockCodeKey", this.stockCode));
                return;
            case 13:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("NewsTabAction", "TabItemKey", NewsTab.Company, "StockCodeKey", this.stockCode));
                return;
            case 14:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.Dividend, "StockCodeKey", this.stockCode));
                return;
            case 15:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.RelatedWarrants, "StockCodeKey", this.stockCode));
                return;
            case 16:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("CoInfoTabAction", "TabItemKey", CoInfoTab.RelatedCBBCs, "StockCodeKey", this.stockCode));
                return;
            default:
                // Any type not listed above, including negative values or values over 16, falls
                // back to the company news tab, the same as 5 and 13.
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("NewsTabAction", "TabItemKey", NewsTab.Company, "StockCodeKey", this.stockCode));
                return;
        }
    }
}
