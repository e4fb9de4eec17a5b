/*
 * Reflects web page loading in the title bar of WebPreviewFragment. Progress drives the progress
 * bar, and a received page title replaces the bar's text when the title bar is shown.
 */
package com.galveza.fileimage.preview;

import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PreviewChromeClient extends WebChromeClient {
	public final WebPreviewFragment fragment;

	public PreviewChromeClient(WebPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);

		// The bar hides at 100 and reappears on the next lower value, such as when a new page
		// starts loading.
		if (progress == 100) {
			fragment.binding.progressBar.setVisibility(View.GONE);
		} else {
			if (fragment.binding.progressBar.getVisibility() == View.GONE) {
				fragment.binding.progressBar.setVisibility(View.VISIBLE);
			}
			fragment.binding.progressBar.setProgress(progress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (fragment.showTitleBar) {
			if (view == null || TextUtils.isEmpty(view.getUrl())) {
				return;
			}
			if (title == null) {
				title = "";
			}

			// Titles equal to or contained in the URL are skipped. A null title becomes an empty
			// string, which every URL contains, so it changes nothing.
			if (!(view.getUrl().equalsIgnoreCase(title) || view.getUrl()
					.contains(title))) {
				fragment.title = title;
				fragment.binding.statusText.setText(title);
			}
		}
	}

}
