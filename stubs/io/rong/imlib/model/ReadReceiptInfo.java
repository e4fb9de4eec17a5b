// Stand-in for RongCloud IMLib's io.rong.imlib.model.ReadReceiptInfo (not served by any registry): a
// sent message's read-receipt request state. The local IM has no peer to ask for receipts, so a message
// never carries one and the app only ever clears it.
package io.rong.imlib.model;

public class ReadReceiptInfo {
}
