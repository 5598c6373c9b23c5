package app.marketinfo;

/**
 * The pages of the market tab host. Sent in "MarketTabAction" broadcasts under "TabItemKey".
 * AHShares lists A/H dual-listed shares with its own adapter.
 */
public enum MarketTab {
    AHShares
}
