package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** The A/H share pairs the trade server sent (ah_mapping_response after login). */
public class AHMapping {
    private static final AHMapping INSTANCE = new AHMapping();

    private ArrayList<ah_mapping_response_pair> pairs = new ArrayList<>();

    public static AHMapping getInstance() {
        return INSTANCE;
    }

    public void update(ah_mapping_response response) {
        pairs = response.pair == null ? new ArrayList<>() : new ArrayList<>(response.pair);
    }

    /** The HKEX code paired with the product, or null when it has no pair. */
    public String hkexProductCode(String productCode, String exchangeCode) {
        ah_mapping_response_pair pair = find(productCode, exchangeCode);
        return pair == null ? null : pair.h_product_code;
    }

    /** The mainland (A share) code paired with the product, or null when it has no pair. */
    public String shaProductCode(String productCode, String exchangeCode) {
        ah_mapping_response_pair pair = find(productCode, exchangeCode);
        if (pair == null) {
            return null;
        }
        return pair.sha_product_code != null ? pair.sha_product_code : pair.a_product_code;
    }

    private ah_mapping_response_pair find(String productCode, String exchangeCode) {
        for (ah_mapping_response_pair pair : pairs) {
            if ("HKEX".equals(exchangeCode) ? productCode.equals(pair.h_product_code)
                    : productCode.equals(pair.a_product_code)
                    && (pair.a_exchange_code == null || pair.a_exchange_code.equals(exchangeCode))) {
                return pair;
            }
        }
        return null;
    }
}
