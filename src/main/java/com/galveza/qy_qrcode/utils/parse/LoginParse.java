/*
 * Handles login QR codes whose JSON carries "uuid" and "public_key", optionally after a '?' and
 * optionally nested under "data". The two values are joined into a key, that key is sent through
 * QRcodeServiceImpl.getQRcode, and the reply status picks a success page, a fail page or a toast.
 * qrCodeAction closes the scanner on every reply.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.http.PwResponse;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class LoginParse implements IQrcodeParseListener {
    private QRCodeAction qrCodeAction;

    public LoginParse(QRCodeAction qrCodeAction) {
        this.qrCodeAction = qrCodeAction;
    }


    @Override
    public Observable<Boolean> isParseMatch(String rawResult) {
        try {
            // Both substrings must appear and the payload must parse as JSON; otherwise the result
            // is false.
            if (rawResult.contains("uuid") && rawResult.contains("public_key")) {
                if (rawResult.contains("?")) {//参数在?之后
                    // Only the text after the first '?' is kept; a '?' at the very end leaves
                    // nothing at index 1, which throws and yields false.
                    rawResult = rawResult.split("\\?")[1];
                }
                JSONObject jsonObject = JSON.parseObject(rawResult);
                if (jsonObject.containsKey("data")) {//参数可能包在data里
                    jsonObject = jsonObject.getJSONObject("data");
                }
                String uuid = jsonObject.getString("public_key") + "_" + jsonObject.getString("uuid");
                return Observable.just(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Observable.just(false);
    }

    /**
     * Parsing happens before the Observable is built, so bad input throws straight from this call
     * and is not emitted as an error.
     */
    @Override
    public Observable<Boolean> parse(String rawResult) {

        if (rawResult.contains("?")) {//参数在?之后
            rawResult = rawResult.split("\\?")[1];
        }

        JSONObject jsonObject = JSON.parseObject(rawResult);
        if (jsonObject.containsKey("data")) {//参数可能包在data里
            jsonObject = jsonObject.getJSONObject("data");
        }

        // Example: public_key "pk" and uuid "u1" give the key "pk_u1", which is sent to the server
        // and, on success, to the scan success page.
        String uuid = jsonObject.getString("public_key") + "_" + jsonObject.getString("uuid");


        return QRcodeServiceImpl.getQRcode(uuid)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String responseString) {
                        PwResponse pwResponse = JSON.parseObject(responseString, PwResponse.class);
                        // Starts as the generic server-error text and is replaced only by a
                        // non-empty "msg" from the result.
                        String msg = AppResourceUtils.getResourceString(R.string.qy_resource_server_error);
                        if (pwResponse != null) {
                            String result = pwResponse.result;
                            JSONObject resultJo = JSON.parseObject(result);
                            if (resultJo == null) {
                                resultJo = new JSONObject();
                            }

                            String msg_1 = resultJo.getString("msg");
                            //扫描确认为1351，拒绝为1354
                            int status = resultJo.getIntValue("status");

                            if (!TextUtils.isEmpty(msg_1)) {
                                msg = msg_1;
                            }


                            //回调成功
                            if (pwResponse.status == 200 && pwResponse.code == 1000000) {
                                // Both the envelope checks (status 200 and code 1000000) and one
                                // of the two known result statuses are needed; getIntValue gives 0
                                // when "status" is absent, which falls through to the toast.
                                if (status == 1351) {
                                    QRCodeServiceUtil.navigateQRCodeScanSuccessPage(uuid);
                                    qrCodeAction.finishWithNoAnim();
                                    return false;
                                } else if (status == 1354) {
                                    QRCodeServiceUtil.navigateQRCodeScanFailPage();
                                    qrCodeAction.finishWithNoAnim();
                                    return false;
                                }
                            }

                        }
                        // Every other reply shows the message and closes the scanner; the emitted
                        // value is always false.
                        qrCodeAction.showToast(msg);
                        qrCodeAction.finishWithNoAnim();
                        return false;
                    }
                });


    }
}
