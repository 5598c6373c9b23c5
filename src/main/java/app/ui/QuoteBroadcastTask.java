/*
 * Runnable that sends one broadcast built from three strings; MarketInfoProvider posts it when an
 * exchange is known. For types 0 and 1, the strings are the exchange, stock and order flag of an
 * order-action broadcast. For any other type, firstCode fills the stock extra and secondCode the
 * exchange extra of a quote reload, and detail is sent as the product name.
 */
package app.ui;

import android.content.Intent;

import java.io.Serializable;

import core.AppContext;

public final class QuoteBroadcastTask implements Runnable {
    public final String firstCode;
    public final String secondCode;
    public final int type;
    public final String detail;

    public QuoteBroadcastTask(String firstCode, int type, String secondCode, String detail) {
        this.type = type;
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        this.detail = detail;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Types 0 and 1 send the same broadcast. The caller picks the type only to match
                // the primary or secondary order path.
                AppContext.getGlobalContext().sendBroadcast(new Intent("AYQuoteOrderAction").putExtra("AYExchangeCode", (Serializable) this.firstCode).putExtra("AYStockCode", (Serializable) this.secondCode).putExtra("AYOrderActionEnabled", (Serializable) this.detail));
                return;
            case 1:
                AppContext.getGlobalContext().sendBroadcast(new Intent("AYQuoteOrderAction").putExtra("AYExchangeCode", (Serializable) this.firstCode).putExtra("AYStockCode", (Serializable) this.secondCode).putExtra("AYOrderActionEnabled", (Serializable) this.detail));
                return;
            default:
                AppContext.getGlobalContext().sendBroadcast(new Intent("AYQuoteReload").putExtra("AYStockCode", (Serializable) this.firstCode).putExtra("AYExchangeCode", (Serializable) this.secondCode).putExtra("AYProductName", (Serializable) this.detail));
                return;
        }
    }
}
