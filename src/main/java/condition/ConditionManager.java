/*
 * A single shared holder for the values the CN trade screens pass between each other: the chosen
 * product (code, exchange, name), its nominal price and lot size, the account's total cash and
 * last-updated text, the condition-order type with its trigger and stop-limit prices, and a
 * separately stored product. Screens read and write the fields directly or through the getters and
 * setters, and call reset or resetSelection to clear groups of them. The two reset methods share
 * the three product fields.
 */
package condition;

/**
 * The product, cash and condition-order values shared by the CN trade screens.
 */
public final class ConditionManager {

    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it, so every screen sees the same values.
     */
    private static final ConditionManager instance = new ConditionManager();

    /**
     * Every field starts as an empty string, not null, so text built from it is empty until a
     * value is set; the setters store whatever they are given, null included.
     */
    public String product_code = "";
    public String exchange_code = "";
    public String product_name = "";
    public String product_nominal = "";
    public String lot_size = "";
    public String total_cash = "";
    public String last_updated_string = "";
    public String order_condition = "";
    public String triger_price = "";
    public String stoplimit_price = "";
    /**
     * These three are private and reached only through their accessors. Neither reset nor
     * resetSelection clears them, so a product stored here outlives a reset.
     */
    private String storedProduct = "";
    private String storedExchange = "";
    private String storedName = "";

    private ConditionManager() {
    }

    public static ConditionManager getInstance() {
        return instance;
    }

    /**
     * Clears the product and its condition-order values before another product is chosen. The
     * account's cash and the stored product stay.
     */
    public void reset() {
        // reset goes through resetSelection for the three product fields, so anything added to
        // resetSelection is cleared by reset as well.
        resetSelection();
        product_nominal = "";
        lot_size = "";
        order_condition = "";
        triger_price = "";
        stoplimit_price = "";
    }

    /** Clears the selected product once it has been taken up. */
    public void resetSelection() {
        // Only the fields that identify the product are cleared; nominal, lot size and the
        // condition-order values keep their contents.
        product_code = "";
        exchange_code = "";
        product_name = "";
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getExchange_code() {
        return exchange_code;
    }

    public void setExchange_code(String exchange_code) {
        this.exchange_code = exchange_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_nominal() {
        return product_nominal;
    }

    public void setProduct_nominal(String product_nominal) {
        this.product_nominal = product_nominal;
    }

    public String getLot_size() {
        return lot_size;
    }

    public void setLot_size(String lot_size) {
        this.lot_size = lot_size;
    }

    public String getTotal_cash() {
        return total_cash;
    }

    public void setTotal_cash(String total_cash) {
        this.total_cash = total_cash;
    }

    public String getLast_updated_string() {
        return last_updated_string;
    }

    public void setLast_updated_string(String last_updated_string) {
        this.last_updated_string = last_updated_string;
    }

    public String getOrder_condition() {
        return order_condition;
    }

    public void setOrder_condition(String order_condition) {
        this.order_condition = order_condition;
    }

    public String getTriger_price() {
        return triger_price;
    }

    public void setTriger_price(String triger_price) {
        this.triger_price = triger_price;
    }

    public String getStoplimit_price() {
        return stoplimit_price;
    }

    public void setStoplimit_price(String stoplimit_price) {
        this.stoplimit_price = stoplimit_price;
    }

    public String getStoredProduct() {
        return storedProduct;
    }

    public void setStoredProduct(String storedProduct) {
        this.storedProduct = storedProduct;
    }

    public String getStoredExchange() {
        return storedExchange;
    }

    public void setStoredExchange(String storedExchange) {
        this.storedExchange = storedExchange;
    }

    public String getStoredName() {
        return storedName;
    }

    public void setStoredName(String storedName) {
        this.storedName = storedName;
    }
}
