/*
 * Checks when a request counts as ready and how it is written out. A cancel order action needs its
 * type, account and order number, while a user_setting request is ready without an account. toXml
 * writes one line with seq first, then the type, then only the fields that are set, escaping &, <,
 * > and the newline.
 */
package hk.com.lanberel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLRequestMessageTest {

    @Test
    public void aRequestIsReadyOnlyWithItsTypeAndRequiredFields() {
        XMLRequestMessage m = new XMLRequestMessage();
        assertFalse(m.isReady());
        m.a_type = "mobile_order_action:Cancel";
        m.client_acc_code = "C1001";
        assertFalse(m.isReady());
        m.order_no = "1001";
        assertTrue(m.isReady());
        m.a_type = "user_setting";
        m.client_acc_code = null;
        assertTrue(m.isReady());
    }

    @Test
    public void aRequestGoesOutOnOneLineWithItsValuesEscaped() {
        XMLRequestMessage m = new XMLRequestMessage();
        m.a_type = "product_enq";
        m.search_keyword = "A&B <x>\nC";
        assertEquals("<request><seq>7</seq><a_type>product_enq</a_type>"
                + "<search_keyword>A&amp;B &lt;x&gt;&#10;C</search_keyword></request>", m.toXml(7));
    }
}
