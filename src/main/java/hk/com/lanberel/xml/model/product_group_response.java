/*
 * Product-group list from the server, with a lookup that turns an exchange and group code into a
 * display name.
 */
package hk.com.lanberel.xml.model;

public class product_group_response extends XMLApiResponseMessage {
    public java.util.ArrayList<product_group_response_group> group = new java.util.ArrayList<>();

    /** language: 2 traditional, 3 simplified, anything else English; falls back to the code. */
    public String getLocalizedProductGroupName(String exchangeCode, String productGroup, int language) {
        for (product_group_response_group g : group) {
            if (exchangeCode.equals(g.exchange_code) && productGroup.equals(g.product_group)) {
                String name = language == 2 ? g.big5_name : language == 3 ? g.gb_name : g.name;
                // Fallback order is the requested language's name, then the English name, then the
                // group code; e.g. language 3 with no gb_name gives name.
                return name != null ? name : g.name != null ? g.name : productGroup;
            }
        }
        return productGroup;
    }
}
