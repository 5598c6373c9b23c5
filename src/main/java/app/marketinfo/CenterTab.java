package app.marketinfo;

/**
 * The pages of the market-info centre tab host. Sent in "CenterTabAction" broadcasts under
 * "TabItemKey" as a Serializable, so every sender and receiver must use this one enum.
 */
public enum CenterTab {
    Quote,
    Market,
    CoInfo,
    News,
    Industry
}
