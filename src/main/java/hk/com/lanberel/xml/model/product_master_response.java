package hk.com.lanberel.xml.model;

public class product_master_response extends XMLApiResponseMessage {
    public java.util.ArrayList<product_master_response_product> products = new java.util.ArrayList<>();

    /** Drops rows without an exchange or product code. */
    public void validate() {
        products.removeIf(p -> p.exchange_code == null || p.product_code == null);
    }
}
