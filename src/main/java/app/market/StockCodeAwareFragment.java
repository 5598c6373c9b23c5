package app.market;

/**
 * A market-info page that follows the stock code chosen in its tab host.
 */
public interface StockCodeAwareFragment {
    void setStockCode(String stockCode);
}
