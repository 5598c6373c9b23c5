package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

/**
 * Reply of rest_api_server action coinfo_enq. titlevalue is the JSON text of an array of arrays
 * of {title,value}; partition is the JSON text of an array of partition names, or "null";
 * group_row is the JSON text of the row indexes where a group starts; long_desc is the company
 * description (coinfo_type 8).
 */
public class CoInfoPhillip {
    private String titlevalue;
    private String partition;
    private String group_row;
    private String long_desc;

    // Each value is kept as text; optString turns JSON null into "null", as the readers expect.
    public static CoInfoPhillip fromJson(JSONObject object) {
        CoInfoPhillip info = new CoInfoPhillip();
        info.setTitlevalue(object.optString("titlevalue", "[]"));
        info.setPartition(object.optString("partition", "null"));
        info.setGroup_row(object.optString("group_row", "[]"));
        info.setLong_desc(object.optString("long_desc", ""));
        return info;
    }

    public String getTitlevalue() {
        return this.titlevalue;
    }

    public void setTitlevalue(String titlevalue) {
        this.titlevalue = titlevalue;
    }

    public String getPartition() {
        return this.partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public String getGroup_row() {
        return this.group_row;
    }

    public void setGroup_row(String group_row) {
        this.group_row = group_row;
    }

    public String getLong_desc() {
        return this.long_desc;
    }

    public void setLong_desc(String long_desc) {
        this.long_desc = long_desc;
    }
}
