package hk.com.lanberel.xml.model;

import java.io.Serializable;

/**
 * One row of a key/value list: key names the value (a request field for order rows), title is
 * shown, type is "text", "input", "password" or "hidden".
 */
public class KeyValueInputListEntryModel implements Serializable {
    public String key;
    public String title;
    public String type;
    public String value;

    public KeyValueInputListEntryModel(String key, String title, String type, String value) {
        this.key = key;
        this.title = title;
        this.type = type;
        this.value = value;
    }
}
