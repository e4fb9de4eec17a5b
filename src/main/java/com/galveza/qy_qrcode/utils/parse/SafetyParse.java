/*
 * Resolves safety-platform QR codes into a form page or an app view. isParseMatch needs the safety
 * config flag or a base URL containing "51safety", plus a "way" query parameter of exactly "1".
 * parse passes the code to QRcodeServiceImpl.getAppInfoByQrcode. A first map turns the emitted
 * string into a result array whose first element is a code. A second map, run on the main thread,
 * acts on that code and finishes the scanning screen.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.base.utils.IntentUtil;
import com.altano.base.utils.QYConfigUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class SafetyParse implements IQrcodeParseListener {

	private QRCodeAction qrCodeAction;

	public SafetyParse(QRCodeAction qrCodeAction) {
		this.qrCodeAction = qrCodeAction;
	}

	@Override
	public Observable<Boolean> isParseMatch(final String url) {
		try {
			// The comparison is exact, so "way=01" or a missing parameter gives no match.
			if ((QYConfigUtils.needSafetyAction() || BaseInfo.URL.contains("51safety")) && "1".equals(Uri.parse(url).getQueryParameter("way"))) {
				return Observable.just(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Observable.just(false);
	}

	@Override
	public Observable<Boolean> parse(String url) {
		// The first map runs on whatever thread getAppInfoByQrcode emits on; only the second stage
		// is moved to the main thread.
		return QRcodeServiceImpl.getAppInfoByQrcode(url).map(new Function<String, Object[]>() {
			@Override
			public Object[] apply(String url) {
				Intent intent = new Intent();
				intent.setDataAndType(Uri.parse(url), "galveza/form");
				intent.addCategory("com.galveza.infoDetailCategory");
				// Code 1 is chosen when an installed activity accepts the "galveza/form" data type
				// in the info-detail category.
				if (IntentUtil.matchIntent(qrCodeAction.getContext(), intent)) {
					return new Object[] {1, intent};
				} else {
					// The fallback reads the same string as JSON; an exception thrown here is not
					// caught, so it ends the observable with an error instead of a result.
					JSONObject json = JSON.parseObject(url);
					String appId = json.getString("workflowId");
					String type = json.getString("type");
					String params = json.getString("params");
					if (!(TextUtils.isEmpty(appId) || TextUtils.isEmpty(type))) {
						// Array layout is {2, type, appId, params}, where appId comes from the
						// "workflowId" key.
						return new Object[] {2, type, appId, params};
					}
				}
				return new Object[] {0};
			}
		}).observeOn(AndroidSchedulers.mainThread()).map(new Function<Object[], Boolean>() {
			@Override
			public Boolean apply(Object[] result) {
				// Code 0, or a code 2 whose type is neither "information" nor "workflow", opens
				// nothing and only finishes the screen.
				int code = (int)result[0];
				if (code == 1) {
					Intent intent = (Intent)result[1];
					IntentUtil.resetIntent(qrCodeAction.getContext(), intent);
					qrCodeAction.getContext().startActivity(intent);
					// Code 1 returns here, so the finish call below is not reached a second time.
					qrCodeAction.finishWithNoAnim();
					return false;
				} else if (code == 2) {
					String type = (String) result[1];
					String appId = (String) result[2];
					if ("information".equals(type)) {
						String params = (String) result[3];
						InfoParam param = new InfoParam(appId);
						param.setParams(params);
						AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");
					} else if ("workflow".equals(type)) {
						FlowParam flowParam = new FlowParam(appId);
						AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam, "");
					}
				}
				qrCodeAction.finishWithNoAnim();
				return false;
			}
		});
	}

}
