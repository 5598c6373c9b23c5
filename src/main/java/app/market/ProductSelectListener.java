package app.market;

import hk.com.lanberel.xml.model.product_lite_response_product;

/**
 * Told which product the user picked in a product search dialog.
 */
public interface ProductSelectListener {
    void onProductSelected(product_lite_response_product product);
}
