package hk.com.lanberel.xml.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The server's system-feature file, read with Simple XML's Persister; other features are skipped. */
@Root(strict = false)
public class system_feature_response extends XMLApiResponseMessage {
    @Element(required = false)
    public String EnableManualInputDomain;
}
