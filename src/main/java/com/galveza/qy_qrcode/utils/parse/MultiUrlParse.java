/*
 * Sends text that UrlUtil.isMultiUrl recognises to the external scan page and closes the scanner.
 */
package com.galveza.qy_qrcode.utils.parse;

import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.UrlUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class MultiUrlParse implements IQrcodeParseListener {
    private QRCodeAction qrCodeAction;

    public MultiUrlParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }

    @Override
    public Observable<Boolean> isParseMatch(String rawResult) {
        // The match is decided entirely by UrlUtil.isMultiUrl.
        if (UrlUtil.isMultiUrl(rawResult)) {
            return Observable.just(true);
        } else {
            return Observable.just(false);
        }
    }

    @Override
    public Observable<Boolean> parse(String rawResult) {

        return Observable.just(rawResult)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        // The raw text is passed unchanged with false as the second argument, and
                        // the scanner is then closed; the emitted value is always false.
                        QRCodeServiceUtil.navigateQRCodeScanExternalPage(s, false);
                        qrCodeAction.finishWithNoAnim();
                        return false;
                    }
                });

    }


}
