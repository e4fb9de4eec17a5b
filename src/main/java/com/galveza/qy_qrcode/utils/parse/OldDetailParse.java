/*
 * Opens detail pages for scanned codes whose text is a JSON object carrying either a workflowId or
 * an appId. isParseMatch picks a payload by key substring and parses it as JSON; any parse failure
 * is caught and reported as no match. parse runs on the main thread, builds a FlowParam (action 1)
 * or an InfoParam (action 2) from the same keys, and passes it to the app config manager service's
 * navigateDetailPage. It then finishes the scanning screen without animation and emits false on
 * every path.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class OldDetailParse implements IQrcodeParseListener {

	private QRCodeAction qrCodeAction;

	public OldDetailParse(QRCodeAction qrCodeAction) {
		this.qrCodeAction = qrCodeAction;
	}

	@Override
	public Observable<Boolean> isParseMatch(String url) {
		try {
			// The workflowId check comes first, so a payload containing both keys is handled as a
			// workflow. Plain text that merely contains the word makes JSON.parseObject throw,
			// which the catch below turns into false.
			if (url.contains("workflowId")) {
				JSONObject json = JSON.parseObject(url);
				final String workflowId = json.getString("workflowId");
				String workflowTitle = json.getString("workflowTitle");
				String fields = json.getString("fields");
				String entId = json.getString("entId");
				if (!TextUtils.isEmpty(entId)) {
					// replace strips every occurrence of "space-", e.g. an entId of "space-42"
					// becomes "42"; null or empty values are left as they are.
					entId = entId.replace("space-", "");
				}
				return Observable.just(true);
			} else if (url.contains("appId")) {
				JSONObject json = JSON.parseObject(url);
				final String appId = json.getString("appId");
				String tableId = json.getString("tableId");
				String instanceId = json.getString("recordId");
				String fields = json.getString("fields");
				String entId = json.getString("entId");
				if (!TextUtils.isEmpty(entId)) {
					entId = entId.replace("space-", "");
				}
				return Observable.just(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Observable.just(false);
	}

	@Override
	public Observable<Boolean> parse(String url) {
		return Observable.just(url).observeOn(AndroidSchedulers.mainThread()).map(new Function<String, Boolean>() {
			@Override
			public Boolean apply(String url) {
				try {
					if (url.contains("workflowId")) {
						JSONObject json = JSON.parseObject(url);
						String workflowId = json.getString("workflowId");
						String workflowTitle = json.getString("workflowTitle");
						String fields = json.getString("fields");
						String entId = json.getString("entId");
						if (!TextUtils.isEmpty(entId)) {
							entId = entId.replace("space-", "");
						}

						// This one workflowId is remapped to "AnQuanJianCha" before the FlowParam
						// is built; every other id passes through unchanged.
						if ("RiChangAnQuanZiJian".equals(workflowId)) {
							workflowId = "AnQuanJianCha";
						}

						// The title is compared with the localized day-inspection string, so the
						// swap to the safety-check title only happens when the payload title
						// matches the current locale's text.
						String dayInspection = AppResourceUtils.getResourceString(R.string.qy_qrcode_day_inspection);
						if (dayInspection.equals(workflowTitle)) {
							workflowTitle = AppResourceUtils.getResourceString(R.string.qy_qrcode_safety_check);
						}
						FlowParam flowParam = new FlowParam(workflowId);
						flowParam.setEntId(entId);
						flowParam.setTitle(workflowTitle);
						flowParam.setAction(1);
						flowParam.setFields(fields);

						AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
					} else if (url.contains("appId")) {
						JSONObject json = JSON.parseObject(url);
						String appId = json.getString("appId");
						String tableId = json.getString("tableId");
						// The instance id is read from the "recordId" key.
						String instanceId = json.getString("recordId");
						String fields = json.getString("fields");
						String entId = json.getString("entId");
						if (!TextUtils.isEmpty(entId)) {
							entId = entId.replace("space-", "");
						}
						InfoParam infoParam = new InfoParam(appId);
						infoParam.setEntId(entId);
						infoParam.setAction(2);
						infoParam.setInstanceId(instanceId);
						infoParam.setNeedCallback(false);
						infoParam.setFromScanQRCode(true);
						infoParam.setFields(fields);
						infoParam.setQrcode_fields(null);

						AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
					}
				} catch (Exception e) {
				}
				// Reached after either branch, after a payload with neither key, and after any
				// exception swallowed above, so the scanning screen always closes.
				qrCodeAction.finishWithNoAnim();
				return false;
			}
		});
	}

}
