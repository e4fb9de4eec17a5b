// Stand-in for RongCloud IMLib's io.rong.imlib.model.ReadReceiptInfo (not served by any registry):
// whether a sent message asked for a read receipt and whether it got one.
package io.rong.imlib.model;

public class ReadReceiptInfo {
    private boolean isReadReceiptMessage;
    private boolean hasRespond;

    public boolean isReadReceiptMessage() { return isReadReceiptMessage; }

    public void setIsReadReceiptMessage(boolean value) { isReadReceiptMessage = value; }

    public boolean hasRespond() { return hasRespond; }

    public void setHasRespond(boolean value) { hasRespond = value; }
}
