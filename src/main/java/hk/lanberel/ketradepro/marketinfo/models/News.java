/*
 * Serializable holder for one news item's id, date and title, each a plain string read and written
 * through getters and setters with no checks or conversion.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;

public class News implements Serializable {
    private String id;
    private String date;
    private String title;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
