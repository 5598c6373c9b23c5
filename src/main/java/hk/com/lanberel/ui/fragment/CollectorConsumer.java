/*
 * A Consumer whose kind picks how each item is added to one shared collection. Kind 0 turns orders
 * into "exchange - product" keys in a HashSet, and kind 1 turns such keys into ProductFilterItem
 * entries. Any other kind hands cash records to cash_io_enq_response.addCash. The item and
 * collection types must match the kind, or the casts throw ClassCastException.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Consumer;

public final class CollectorConsumer implements Consumer {
    public final int kind;
    public final AbstractCollection collection;

    public CollectorConsumer(AbstractCollection collection, int kind) {
        this.kind = kind;
        this.collection = collection;
    }

    @Override
    public final void accept(Object item) {
        switch (this.kind) {
            case 0:
                order_response_order order = (order_response_order) item;
                String exchangeCode = order.exchange_code;
                String productCode;
                // An order missing either code is skipped, and the HashSet drops repeated keys.
                if (exchangeCode == null || (productCode = order.product_code) == null) {
                    return;
                }
                ((HashSet) this.collection).add(exchangeCode + " - " + productCode);
                return;
            case 1:
                String productKey = (String) item;
                ((ProductFilterList) this.collection).add(new ProductFilterItem(productKey.replace(" - ", "."), productKey.replace(" - ", "")));
                return;
            default:
                cash_io_enq_response.addCash((ArrayList) this.collection, (cash_io_enq_response_cash) item);
                return;
        }
    }
}
