package model;

/**
 * One row of the account summary: a caption and its value.
 */
public class AccountSummaryEntry {
    public String title;
    public String value;

    public AccountSummaryEntry(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
