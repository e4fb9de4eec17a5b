/*
 * Opens the handwritten-signature screen for scanned links containing "custom/signature". parse
 * runs on the main thread and appends openType=code. It reads userId and signType from the query
 * and builds an intent with the "hand/writer" type and the signature category. When signType is
 * "one", it starts the intent only for the logged-in user and shows a login tip otherwise. The
 * scanning screen then closes without animation.
 */
package com.galveza.qy_qrcode.utils.parse;

import android.content.Intent;
import android.net.Uri;

import com.altano.appresource.entity.User;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.base.cache.Cache;
import com.altano.base.utils.IntentUtil;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.utils.QRCodeAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class SignatureParse implements IQrcodeParseListener {

	private QRCodeAction qrCodeAction;

	public SignatureParse(QRCodeAction qrCodeAction) {
		this.qrCodeAction = qrCodeAction;
	}

	@Override
	public Observable<Boolean> isParseMatch(String url) {
		if (!url.contains("custom/signature")) {
			return Observable.just(false);
		}
		return Observable.just(true);
	}

	@Override
	public Observable<Boolean> parse(String url) {
		return Observable.just(url).observeOn(AndroidSchedulers.mainThread()).map(new Function<String, Boolean>() {
			@Override
			public Boolean apply(String url) {
				try {
					// The suffix starts with "&" when the scanned URL already has a query string,
					// and with "?" otherwise, so openType is always read as a query parameter.
					Uri uri = Uri.parse(url + (url.contains("?") ? "&" : "?") + "openType=code");
					String userId = uri.getQueryParameter("userId");
					String signType = uri.getQueryParameter("signType");
					Intent intent = new Intent();
					intent.setDataAndType(uri, "hand/writer");
					intent.addCategory("com.galveza.handwrittenSignatureCategory");
					// resetIntent is applied only when an activity matches, but the intent is
					// started in either case.
					if (IntentUtil.matchIntent(qrCodeAction.getContext(), intent)) {
						IntentUtil.resetIntent(qrCodeAction.getContext(), intent);
					}

					if ("one".equals(signType)) {
						// The logged-in user is read from the cache under "CacheKey_USER" and
						// compared by id with the scanned userId.
						User user = (User) Cache.get("CacheKey_USER");
						if (userId.equals(user.getUserId())) {
							qrCodeAction.getContext().startActivity(intent);
						} else {
							qrCodeAction.showToast(qrCodeAction.getContext().getString(R.string.qy_qrcode_scan_login_tips));
						}
					} else {
						qrCodeAction.getContext().startActivity(intent);
					}
				} catch (Exception e) {
				}
				// Any exception in the block above is swallowed, so the screen still finishes and
				// false is emitted.
				qrCodeAction.finishWithNoAnim();
				return false;
			}
		});
	}

}
