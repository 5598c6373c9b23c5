/*
 * Checks quantity stepping by lot size and the tidying of price, quantity and expiry on
 * OrderInputOrderModel.
 */
package hk.com.lanberel.xml.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order's own rules: quantity steps by the lot size, inputs are tidied before confirming. */
@RunWith(RobolectricTestRunner.class)
public class OrderInputOrderModelTest {
    @Test
    public void plusAndMinusMoveTheQuantityToTheNextWholeLot() {
        OrderInputOrderModel order = new OrderInputOrderModel();
        order.lot_size = 400;
        order.qty = "450";
        // With a lot of 400, mode 0 moves 450 up to the next whole lot, 800, and mode 1 moves back
        // down one lot to 400.
        order.updateQty(0);
        assertEquals("800", order.qty);
        order.updateQty(1);
        assertEquals("400", order.qty);
        order.qty = "450";
        // Mode 1 from 450 goes to the lot below, 400. Two more steps reach 0 and stay there
        // without going negative.
        order.updateQty(1);
        assertEquals("400", order.qty);
        order.updateQty(1);
        order.updateQty(1);
        assertEquals("0", order.qty);
        order.qty = "1,200";
        // Mode 2 only strips the thousands separator, turning 1,200 into 1200.
        order.updateQty(2);
        assertEquals("1200", order.qty);
    }

    @Test
    public void confirmingTidiesPriceQuantityAndExpiry() {
        OrderInputOrderModel order = new OrderInputOrderModel();
        order.price = " 1,062.30 ";
        order.qty = "2,000";
        order.order_type = "L";
        order.order_validity = "FAK";
        order.order_expiry_date = "20261231";
        // Price and quantity lose spaces and separators. With FAK the expiry date is cleared, so
        // the line ends in a space.
        order.validInput();
        assertEquals("1062.30 2000 ", order.price + " " + order.qty + " " + order.order_expiry_date);

        order.order_validity = "GTD";
        order.order_expiry_date = "20261231";
        order.order_type = "AO";
        // GTD keeps the expiry date, and an AO order carries no price, so the price becomes 0.
        order.validInput();
        assertEquals("0 20261231", order.price + " " + order.order_expiry_date);
    }
}
