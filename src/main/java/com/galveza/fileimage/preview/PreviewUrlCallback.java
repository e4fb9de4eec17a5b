/*
 * Receives the delayed timer emission from WebPreviewFragment and loads the fragment's url into
 * its web view, whether the emission succeeds or fails; nothing loads once the web view has been
 * destroyed and set to null.
 */
package com.galveza.fileimage.preview;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class PreviewUrlCallback extends AyResponseCallback<Long> {

	public final WebPreviewFragment fragment;

	public PreviewUrlCallback(WebPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFail(ApiException exception) {
		super.onFail(exception);
		if (fragment.webView != null) {
			fragment.webView.loadUrl(fragment.url);
		}
	}

	@Override
	public void onSuccess(Long result) {
		super.onSuccess(result);
		if (fragment.webView != null) {
			fragment.webView.loadUrl(fragment.url);
		}
	}
}
