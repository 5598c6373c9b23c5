package app.marketinfo;

/**
 * The pages of the market-indexes tab host. Sent in "MarketIndexesTabAction" broadcasts under
 * "TabItemKey".
 */
public enum MarketIndexesTab {
    WorldIndices,
    MarketIndexes
}
