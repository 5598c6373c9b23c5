package hk.lanberel.ketradepro.marketinfo.models;

/**
 * One row of a company-info table: a caption and its value.
 */
public class TitleValuePhillip {
    private String title;
    private String value;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
