/*
 * Accepts any scanned string and hands it to the QR code service's external scan page, then
 * finishes the scanning screen without animation.
 */
package com.galveza.qy_qrcode.utils.parse;

import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class QrcodeShowParse  implements IQrcodeParseListener{
    private QRCodeAction qrCodeAction;

    public QrcodeShowParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }
    @Override
    public Observable<Boolean> isParseMatch(String str) {
        // No check is made on the input, so every string matches.
        return Observable.just(true);
    }


    @Override
    public Observable<Boolean> parse(String str) {
        return Observable.just(str).observeOn(AndroidSchedulers.mainThread()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String url) {

                QRCodeServiceUtil.navigateQRCodeScanExternalPage(url, false);

                qrCodeAction.finishWithNoAnim();
                // Emits true, whereas the other parsers in this package emit false after
                // navigating.
                return true;
            }
        });
    }
}
