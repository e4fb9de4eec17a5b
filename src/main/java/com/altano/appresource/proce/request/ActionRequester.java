package com.altano.appresource.proce.request;

import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * The QR code requests of the older scan and show pages, carried out by QRcodeServiceImpl.
 */
public class ActionRequester {

    /**
     * Expands a scanned short code into its full content. Type 0 uses the old endpoint.
     */
    public static void requestScanAction(int type, String result, AyResponseCallback<String> callback) {
        QRcodeServiceImpl.getQRLongString(type, result, callback);
    }

    /**
     * Confirms a scan session (e.g. a login on another device) by its uuid.
     */
    public static void submitQRCodeResult(String uuid, AyResponseCallback<String> callback) {
        QRcodeServiceImpl.submit(uuid, callback);
    }

    /**
     * Turns the content of a group ("group") or personal ("personal") code into the short string
     * that is drawn as the QR code.
     */
    public static void getQrcodeStr(String entId, String content, String type, AyResponseCallback<String> callback) {
        QRcodeServiceImpl.createQRShortString(entId, content, type, callback);
    }
}
