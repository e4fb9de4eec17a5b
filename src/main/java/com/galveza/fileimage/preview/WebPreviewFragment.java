/*
 * Displays a URL from the fragment arguments in an AYWebView with an optional title bar and a more
 * menu. onCreate normalises the URL against the Retrofit base URL. onViewCreated binds the layout
 * and configures the web view. It then replaces the web view's cookies for the base URL's host
 * with those held by the app's OkHttp cookie jar, attaches PreviewWebViewClient and
 * PreviewChromeClient, and defers the first load to PreviewUrlCallback through a short timer. The
 * helper classes read and write this fragment's public fields, and onDestroy tears the web view
 * down and nulls both it and the binding.
 */
package com.galveza.fileimage.preview;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.orhanobut.hawk.Hawk;
import com.galveza.component.webview.ay.AYWebView;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.fileimage.R;
import com.galveza.fileimage.binding.DownloadItemBinding;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebPreviewFragment extends BaseFragment2 {

	/**
	 * Base URL of the shared Retrofit client, or empty; used to resolve relative URLs and to scope
	 * cookies.
	 */
	public String baseUrl;

	/**
	 * Normalised address to load; also the fallback when the web view reports no current URL.
	 */
	public String url;

	/**
	 * Title bar text; PreviewChromeClient overwrites it with page titles that differ from the URL.
	 */
	public String title;

	/**
	 * Defaults to true when the argument is absent; when false the title bar is hidden and page
	 * titles are ignored.
	 */
	public boolean showTitleBar;

	public boolean showCloseIcon = false;

	public boolean showMoreIcon = false;

	public DownloadItemBinding binding;

	public AYWebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			url = arguments.getString("url");
			if (!TextUtils.isEmpty(url)) {
				// Newlines are stripped before any prefix checks so a wrapped URL still resolves.
				if (url.contains("\n")) {
					url = url.replace("\n", "");
				}
				// The lower-cased copy is only for scheme checks; url itself keeps its case.
				String tempUrl = url.toLowerCase();
				if (RetrofitManager.getRetrofitBuilder() != null) {
					baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
				}
				if (baseUrl == null) {
					baseUrl = "";
				}

				// Relative paths join the base URL without doubling the slash: base B/ with /doc
				// gives B/doc, and base B with /doc gives B/doc too.
				if (tempUrl.startsWith("/") && !TextUtils.isEmpty(baseUrl)) {
					if (baseUrl.endsWith("/")) {
						url = baseUrl + url.substring(1);
					} else {
						url = baseUrl + url;
					}
				} else if (!tempUrl.contains("http://") && !tempUrl.contains("https://")) {
					url = "http://" + url;
				}
			} else {
				// An empty or missing url argument loads a blank page.
				url = "about:blank";
			}
			title = arguments.getString("urlTitle");
			showTitleBar = arguments.getBoolean("isShowTitleBar", true);
			showCloseIcon = arguments.getBoolean("isShowTitleCloseIcon", false);
			showMoreIcon = arguments.getBoolean("isShowTitleMoreIcon", false);
		} else {
			url = "about:blank";
			title = "";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The web view is detached from its parent before it is destroyed, and nulled so that
			// PreviewUrlCallback skips a late load.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroyDrawingCache();
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}
		if (binding != null) {
			binding = null;
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout is inflated here and set as content below, rather than using the view passed
		// in.
		View rootView = getLayoutInflater().inflate(R.layout.qy_file_image_fragment_web_preview, null, false);
		// 依次查找布局中的必需控件，缺失时记录其 id
		DownloadItemBinding viewBinding = null;
		// missingId is set before each lookup, so when a lookup returns null the exception below
		// names that view.
		int missingId = R.id.fragment_lego_mobile_container;
		FrameLayout frameLayout = rootView.findViewById(missingId);
		if (frameLayout != null) {
			missingId = R.id.fragment_web_preview_back_tv;
			IconTextView backView = rootView.findViewById(missingId);
			if (backView != null) {
				missingId = R.id.fragment_web_preview_close_tv;
				IconTextView closeView = rootView.findViewById(missingId);
				if (closeView != null) {
					missingId = R.id.fragment_web_preview_more_tv;
					IconTextView moreView = rootView.findViewById(missingId);
					if (moreView != null) {
						missingId = R.id.fragment_web_preview_progressbar;
						ProgressBar progressBar = rootView.findViewById(missingId);
						if (progressBar != null) {
							missingId = R.id.fragment_web_preview_title_layout;
							RelativeLayout titleLayout = rootView.findViewById(missingId);
							if (titleLayout != null) {
								missingId = R.id.fragment_web_preview_title_tv;
								TextView titleView = rootView.findViewById(missingId);
								if (titleView != null) {
									// The root is cast to LinearLayout, so the layout's top
									// element must be one.
									viewBinding = new DownloadItemBinding((LinearLayout) rootView, frameLayout,
											backView, closeView, moreView, progressBar, titleLayout, titleView);
								}
							}
						}
					}
				}
			}
		}
		if (viewBinding == null) {
			String resourceName = rootView.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		binding = viewBinding;
		if (showTitleBar) {
			// Without a configured head color the bar stays transparent; the back, close, more and
			// title texts take the icon text color.
			int toolBarColor = Color.TRANSPARENT;
			if (BaseColorManager.isHasSetHeadColor()) {
				toolBarColor = BaseColorManager.getHeadColor();
			}
			binding.contentLayout.setBackgroundColor(toolBarColor);
			binding.pauseButton.setTextColor(BaseColorManager.getIconTextColor());
			binding.stopButton.setTextColor(BaseColorManager.getIconTextColor());
			binding.statusText.setTextColor(BaseColorManager.getIconTextColor());
			binding.deleteButton.setTextColor(BaseColorManager.getIconTextColor());
		}

		setContentView(binding.rootView);

		setupTitleBar();

		// The web view is built in code and fills the frame container.
		webView = new AYWebView(getActivity());

		binding.frameLayout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


		if (null != webView) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			// Drops the searchBoxJavaBridge_ JavaScript interface by name before any page loads.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setDatabaseEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			settings.setSupportMultipleWindows(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setLoadsImagesAutomatically(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setSupportZoom(true);
			settings.setDisplayZoomControls(false);
			settings.setSavePassword(false);
			settings.setSaveFormData(false);
			settings.setUseWideViewPort(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setBlockNetworkImage(false);
			// Under compatibility mode, HTTPS pages may load some HTTP subresources.
			settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			settings.setDomStorageEnabled(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setDrawingCacheEnabled(true);
		}

		if (null != webView) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.acceptCookie();
			cookieManager.setAcceptThirdPartyCookies(webView, true);

			// The web view's current cookie string for the base URL is read before any cookies are
			// expired below.
			String cookie = cookieManager.getCookie(baseUrl);

			String baseUrl = this.baseUrl;

			// Collects the domain forms a cookie may be stored under: host a.b.c gives a.b.c,
			// .a.b.c and .b.c, while b.c, with a single dot, gives only b.c and .b.c.
			HashSet<String> baseurlForCookie = new HashSet<>();
			try {
				Uri uri = Uri.parse(baseUrl);
				String host = uri.getHost();
				baseurlForCookie.add(host);
				baseurlForCookie.add("." + host);
				int head = host.indexOf(".");
				int tail = host.lastIndexOf(".");
				if(head != tail) {
					baseurlForCookie.add(host.substring(head));
				}
			} catch (Exception e) {
				// A parse failure is only logged, leaving whatever forms were already added.
				e.printStackTrace();
			}

			// Each cookie name from the string is rewritten with an empty value and a past expiry
			// under every domain form, removing stale cookies before the app's are copied in.
			for (String value : baseurlForCookie) {
				//如果有指定过域名的cookie就先将其删除
				if (!TextUtils.isEmpty(cookie)) {
					String[] cookies = cookie.split(";");
					for (int i = 0, length = cookies.length; i < length; i++) {
						String cookieItem = cookies[i];
						cookieManager.setCookie(value, cookieItem.split("=")[0] + "=; expires=Wed, 31 Dec 2000 23:59:59 GMT", null);
					}
				}
			}
			//同步 cookie
			cookieManager.flush();

			// The cast assumes the Retrofit client's cookie jar is a ClearableCookieJar; its
			// cookies for the base URL become Set-Cookie style strings handed to WebviewUtil,
			// keyed by the base URL.
			ClearableCookieJar cookieJar = (ClearableCookieJar) RetrofitManager
					.getRetrofitBuilder()
					.getOkHttpClient()
					.cookieJar();
			HttpUrl httpUrl = HttpUrl.parse(WebPreviewFragment.this.baseUrl);
			// An unparsable base URL skips copying cookies.
			if (httpUrl != null) {
				List<Cookie> cookies = cookieJar.loadForRequest(httpUrl);
				List<String> cookieList = new ArrayList<>();
				for (Cookie cookieValue : cookies) {
					cookieList.add(cookieValue.toString());
				}
				Map<String, List<String>> map = new HashMap<>();
				map.put(WebPreviewFragment.this.baseUrl, cookieList);
				WebviewUtil.setCookie(webView, map);
			}
		}

		if (null != webView) {
			// The clients are attached before the first load, so the progress and title of that
			// page are handled.
			webView.setWebViewClient(new PreviewWebViewClient(this,webView));
			webView.setWebChromeClient(new PreviewChromeClient(this));
		}

		// The initial load waits for a timer of 20 microseconds, observed on the main thread;
		// PreviewUrlCallback then loads url.
		Observable.timer(20L, TimeUnit.MICROSECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new PreviewUrlCallback(this));
	}

	private void onBackClick(View view) {
		// Back walks the web history first and finishes the activity only when there is none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	private void closeActivity(View view) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	private void onMoreClick(View view) {
		showMoreDialog();
	}

	/**
	 * Needs binding to be set, so it runs only after onViewCreated builds it; the close and more
	 * icons appear only when their arguments asked for them.
	 */
	public final void setupTitleBar() {
		if (showTitleBar) {
			binding.contentLayout.setVisibility(View.VISIBLE);

			binding.pauseButton.setText(FontIconUtil.getInstance().getIcon("返回"));
			binding.statusText.setText(title);
			binding.pauseButton.setOnClickListener(this::onBackClick);

			if (showCloseIcon) {
				binding.stopButton.setVisibility(View.VISIBLE);
				binding.stopButton.setText(FontIconUtil.getInstance().getIcon("关闭"));
				binding.stopButton.setOnClickListener(this::closeActivity);
			} else {
				binding.stopButton.setVisibility(View.GONE);
			}
			if (showMoreIcon) {
				binding.deleteButton.setVisibility(View.VISIBLE);
				binding.deleteButton.setText(FontIconUtil.getInstance().getIcon("更多"));
				binding.deleteButton.setOnClickListener(this::onMoreClick);
			} else {
				binding.deleteButton.setVisibility(View.GONE);
			}
		} else {
			binding.contentLayout.setVisibility(View.GONE);
		}
	}

	public final void showMoreDialog() {
		final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
		View moreView = View.inflate(getActivity(), R.layout.qy_file_image_dialog_more, null);
		LinearLayout shareWorkWorld = moreView.findViewById(R.id.link_share_dialog_zhuanzai);
		LinearLayout copyLink = moreView.findViewById(R.id.link_share_dialog_linkcopy);
		LinearLayout refreshWeb = moreView.findViewById(R.id.link_share_dialog_refresh);
		LinearLayout openBrowser = moreView.findViewById(R.id.link_share_dialog_openbrowser);
		TextView cancel = moreView.findViewById(R.id.link_share_dialog_cancel);

		// The share-to-work-circle entry shows only when the Hawk flag hasWorkWorld is stored as
		// true.
		if (!Hawk.get("hasWorkWorld", Boolean.FALSE)) {
			shareWorkWorld.setVisibility(View.GONE);
		}

		// Each option closes the sheet once its action has run.
		cancel.setOnClickListener((v) -> dialog.dismiss());
		shareWorkWorld.setOnClickListener((v) -> shareLink(dialog, v));
		copyLink.setOnClickListener((v) -> copyLink(dialog, v));
		refreshWeb.setOnClickListener((v) -> reloadPage(dialog, v));
		openBrowser.setOnClickListener((v) -> openInBrowser(dialog, v));
		dialog.setContentView(moreView);
		dialog.show();
	}

	private void shareLink(BottomSheetDialog dialog, View view) {
		// Shares the current page through the link overload: an empty string replaces a missing
		// title, the live URL falls back to url, the file fields stay empty with size 0, and the
		// result is ignored.
		WorkWorldServiceUtil.navigateSharePostPage(
				getActivity(),
				TextUtils.isEmpty(title) ? "" : title,
				TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl(),
				"", "", "", "", "", 0L,
				info -> {

				}
		);
		dialog.dismiss();
	}

	private void copyLink(BottomSheetDialog dialog, View view) {
		// Copies the live URL, or url when the web view has none, then confirms with a toast.
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

		String str = TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl();

		cmb.setText(str);

		ToastUtil.getInstance().showLongToast(R.string.qy_resource_copy_to_clipboard_tips);
		dialog.dismiss();
	}

	private void reloadPage(BottomSheetDialog dialog, View view) {
		webView.reload();
		dialog.dismiss();
	}

	private void openInBrowser(BottomSheetDialog dialog, View view) {
		String openUrl = TextUtils.isEmpty(webView.getUrl()) ? url : webView.getUrl();
		// An ACTION_VIEW intent lets another app open the page; with no handler a warning toast
		// shows, and an empty URL gives an error toast.
		if (!TextUtils.isEmpty(openUrl)) {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(openUrl);
				intent.setData(content_url);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastUtil.getInstance().showToast(R.string.qy_resource_not_found_app_open_url, ToastUtil.TOAST_TYPE.WARNING);
			}
		} else {
			ToastUtil.getInstance().showToast(R.string.qy_resource_link_config_error_tips, ToastUtil.TOAST_TYPE.ERROR);
		}
		dialog.dismiss();
	}
}
