package config;

/**
 * The company-information tabs. Sent in "CoInfoTabAction" broadcasts under "TabItemKey".
 * CoInfoFragment builds its pages by ordinal, 1 (Profile) to 7 (RelatedCBBCs), so that order must
 * stay; the remaining values come after it.
 */
public enum CoInfoTab {
    None,
    Profile,
    PL,
    Balance,
    Cashflow,
    Dividend,
    RelatedWarrants,
    RelatedCBBCs,
    Summary,
    Earnings,
    Statistics,
    FinancialStrength,
    AnnualStmt,
    QuarterStmt,
    PeerComparsion
}
