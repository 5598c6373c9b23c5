package app.dispatch;

import hk.com.lanberel.xml.XMLRequestMessage;

/** One trade request: its message and the number it is sent under (0 until sent). */
public class ApiRequest {
    private final XMLRequestMessage requestMessage = new XMLRequestMessage();
    public int requestId;

    public XMLRequestMessage getRequestMessage() {
        return requestMessage;
    }

    public boolean isReady() {
        return requestMessage.isReady();
    }

    public boolean validate() {
        return isReady();
    }

    public boolean isValid() {
        return isReady();
    }

    public boolean prepareRequest() {
        return isReady();
    }
}
