/*
 * Checks that XMLApiResponseMessage.parse picks the reply class from the root element name and
 * fills its fields. Repeated elements become lists, nested ones included, and numbered f elements
 * become a map keyed by their id attribute.
 */
package hk.com.lanberel.xml.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLApiResponseMessageTest {

    @Test
    public void repliesFillNestedListsAndNumberedPriceMaps() throws Exception {
        exchange_master_response master = (exchange_master_response) XMLApiResponseMessage.parse(
                "<exchange_master_response><seq>3</seq><status>0</status><exchange><exchange_code>HKEX</exchange_code>"
                        + "<order_type><ordertype>L</ordertype></order_type><order_type><ordertype>AO</ordertype></order_type>"
                        + "</exchange><exchange><exchange_code>US</exchange_code></exchange></exchange_master_response>");
        assertEquals("3", master.seq);
        assertEquals(2, master.exchange.size());
        // Exchanges are looked up by code, and HKEX's second order type is AO.
        assertEquals("AO", master.getExchangeOrderType("HKEX").get(1).ordertype);

        quote_enq_response quote = (quote_enq_response) XMLApiResponseMessage.parse(
                "<quote_enq_response><status>0</status><price><f id=\"1\">62.35</f><f id=\"2\">A&amp;B</f></price>"
                        + "<trade_info><settle_ccys><settle_ccy_value>USD</settle_ccy_value></settle_ccys></trade_info>"
                        + "</quote_enq_response>");
        // Fields missing from the reply stay null.
        assertNull(quote.seq);
        assertEquals("62.35", quote.price.get(1));
        // Entities in values are decoded, so A&amp;B is read as A&B.
        assertEquals("A&B", quote.price.get(2));
        assertEquals("USD", quote.trade_info.settle_ccys.get(0).settle_ccy_value);

        XMLApiResponseMessage unknown = XMLApiResponseMessage.parse(
                "<unknown_enq_response><status>1</status><message_prompt>No</message_prompt></unknown_enq_response>");
        // An unknown root name still parses into the generic response class, so status and
        // message_prompt can be read.
        assertTrue(unknown instanceof response);
        assertEquals("No", unknown.message_prompt);
    }
}
