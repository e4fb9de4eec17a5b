/*
 * Opens scanned web links. isParseMatch accepts text that UrlUtil.isLink or
 * CrossSpaceLinkUtils.checkLink recognise, or any space-free text starting with "http". parse runs
 * on the main thread and first offers the link to chatLinkCheck. Only when that returns false does
 * it route to WebBrowserActivity with a WebBrowserParam and finish the scanning screen.
 */
package com.galveza.qy_qrcode.utils.parse;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.CrossSpaceLinkUtils;
import com.altano.appresource.util.UrlUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.qy_qrcode.utils.QRCodeAction;
import com.wkjack.rxresultx.RxResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class WebUrlParse implements IQrcodeParseListener {

	private QRCodeAction qrCodeAction;

	public WebUrlParse(QRCodeAction qrCodeAction) {
		this.qrCodeAction = qrCodeAction;
	}

	@Override
	public Observable<Boolean> isParseMatch(String url) {
		// 判断是链接 --- 链接以http或者https开头
		if (UrlUtil.isLink(url)||CrossSpaceLinkUtils.checkLink(url)
			|| ( (!url.contains(" ")) && (url.startsWith("http") || url.startsWith("https")) )) {
			return Observable.just(true);
		}
		return Observable.just(false);
	}


	@Override
	public Observable<Boolean> parse(String url) {
		return Observable.just(url).observeOn(AndroidSchedulers.mainThread()).map(new Function<String, Boolean>() {
			@Override
			public Boolean apply(String url) {
				// When chatLinkCheck returns true, no browser page is opened and this method does
				// not finish the scanning screen.
				if(!RouterServiceUtil
						.getAppCenterJumpService()
						.chatLinkCheck(qrCodeAction.getContext(), url)){
					WebBrowserParam param = new WebBrowserParam();
					param.setUrl(url);
					Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
							.withParcelable("webBrowserParam", param);
					// A FragmentActivity context launches the postcard through RxResult with a
					// null callback; any other context falls back to plain ARouter navigation.
					if (qrCodeAction.getContext() instanceof FragmentActivity) {
						RxResult.in((FragmentActivity) qrCodeAction.getContext()).start(postcard, null);
					} else {
						postcard.navigation();
					}
					qrCodeAction.finishWithNoAnim();
				}


				// True is emitted whether or not the browser was opened.
				return true;
			}
		});
	}

}
