package hk.com.lanberel.xml.model;

public class system_feature_response extends XMLApiResponseMessage {
    public String EnableManualInputDomain;
}
