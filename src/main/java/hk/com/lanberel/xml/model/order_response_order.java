package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.math.BigDecimal;

import pricing.PriceCalculator;

/** One order as the trade server lists it (os_order / client_order replies and notifications). */
public class order_response_order implements Serializable {
    public String order_no;
    public String exchange_code;
    public String product_code;
    public String stock_code;
    public String stock_name;
    public String bs_flag;
    public String price;
    public String qty;
    public String filled_qty;
    public String order_type;
    public String order_validity;
    public String order_expiry_date;
    public String order_status;
    public String condition_code;
    public String trigger_price;
    public String stop_price;
    public String ccy;
    public String create_time;
    /** "HOLD" while the order is held back from the market until released. */
    public String hold_release_condition;

    /** Takes the notification's values when it is about this order; false when it is not. */
    public boolean merge(order_trade_notification_response n) {
        if (order_no == null || !order_no.equals(n.order_no)) {
            return false;
        }
        if (n.order_status != null) order_status = n.order_status;
        if (n.exchange_code != null) exchange_code = n.exchange_code;
        if (n.product_code != null) {
            product_code = n.product_code;
            stock_code = n.product_code;
        }
        if (n.bs_flag != null) bs_flag = n.bs_flag;
        if (n.price != null) price = n.price;
        if (n.qty != null) qty = n.qty;
        if (n.filled_qty != null) filled_qty = n.filled_qty;
        if (n.order_type != null) order_type = n.order_type;
        if (n.order_validity != null) order_validity = n.order_validity;
        if (n.hold_release_condition != null) hold_release_condition = n.hold_release_condition;
        return true;
    }

    /** A new row for an order first heard of through a notification. */
    public static order_response_order initWithNotificationData(order_trade_notification_response n) {
        order_response_order order = new order_response_order();
        order.order_no = n.order_no;
        order.create_time = n.getLastUpdated();
        order.merge(n);
        if (order.stock_name == null) {
            order.stock_name = order.product_code;
        }
        return order;
    }

    /** Raises the price by one step of the exchange's spread table. */
    public void upTick() {
        double p = parse(price);
        price = plain(p + PriceCalculator.tickUp(exchange_code, p));
    }

    /** Lowers the price by one step, not below zero. */
    public void downTick() {
        double p = parse(price);
        price = plain(Math.max(0, p - PriceCalculator.tickDown(exchange_code, p)));
    }

    static double parse(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number without float noise or trailing zeros, e.g. 10.100000001 -> "10.1". */
    static String plain(double value) {
        BigDecimal d = new BigDecimal(value).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }
}
