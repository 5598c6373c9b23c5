package app.marketinfo;

/**
 * The news pages: a company's news list, or its news shown as a web page. Sent in "NewsTabAction"
 * broadcasts under "TabItemKey".
 */
public enum NewsTab {
    Company,
    CompanyWebPage
}
