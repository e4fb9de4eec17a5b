package com.galveza.qy_qrcode.utils.parse;

import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.UrlUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

/**
 * Hands text that UrlUtil reports as a multi-URL to the external scan page and closes the scanner.
 */
public class MultiUrlParse implements IQrcodeParseListener {
    private QRCodeAction qrCodeAction;

    public MultiUrlParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }

    @Override
    public s_2<Boolean> isParseMatch(String rawResult) {
        if (UrlUtil.isMultiUrl(rawResult)) {
            return s_2.Y(true);
        } else {
            return s_2.Y(false);
        }
    }

    @Override
    public s_2<Boolean> parse(String rawResult) {

        return s_2.Y(rawResult)
                .f0(a.a())
                .Z(new o_2<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        // The raw scanned text is passed on unchanged. parse always returns false.
                        QRCodeServiceUtil.navigateQRCodeScanExternalPage(s, false);
                        qrCodeAction.finishWithNoAnim();
                        return false;
                    }
                });

    }


}
