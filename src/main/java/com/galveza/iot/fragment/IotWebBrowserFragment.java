/*
 * Hosts a JS-bridge web view in a fragment and fills it from the arguments packed by the
 * newInstance factories. onCreate unpacks those arguments and requests location permissions, and
 * onActivityCreated then builds the views in initViews. initViews adds a scheme to the URL if it
 * has none, then configCookie copies the HTTP client's cookies for the Retrofit base URL into the
 * web view and loads the page. Page scripts call registered native handlers to hide the title bar,
 * close the activity or fetch sensor chart data from the hosting activity. The inner chrome client
 * drives the progress bar, answers alerts, confirms and geolocation prompts itself, and updates
 * the title bar's back state.
 */
package com.galveza.iot.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.permission.PermissionXUtil;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;
import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebLayoutClient;
import com.galveza.component.webview.ay.WebviewUtil;
import com.galveza.iot.R;
import com.galveza.iot.models.SensorChartEntity;
import com.galveza.iot.sensor.SensorHistroyActivity;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class IotWebBrowserFragment extends BaseFragment {
	
	private static final int PERMISSION_CODE = 121;
	
	private AYWebLayout ayWebLayout;
	private String url;
	private String hideShare;
	
	private String linktitle;
	private AYTitleLayout ayTitleLayout;
	private ProgressBar progressBar;
	private boolean titleLoadFlag = false;
	private TitleConfig titleConfig;
	private FrameLayout fullscreenVideoLayout;
	private boolean hideProgressBar = false;
	private boolean isFormMain = false;
	
	
	/**
	 * This is the only factory that sets isFromMain to true; it writes no hideProgressBar key, so
	 * onCreate reads false and the progress bar shows while loading.
	 */
	public static IotWebBrowserFragment newInstance(String url, String hide, boolean needCookie, TitleConfig titleConfig) {
		IotWebBrowserFragment frament = new IotWebBrowserFragment();
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("hide", hide);
		bundle.putBoolean("needCookie", needCookie);
		bundle.putParcelable("titleConfig", titleConfig);
		bundle.putBoolean("isFromMain", true);
		frament.setArguments(bundle);
		return frament;
	}
	
	/**
	 * Same arguments as the factory above but with isFromMain false and no needCookie key.
	 */
	public static IotWebBrowserFragment newInstance(String url, String hide, TitleConfig titleConfig) {
		IotWebBrowserFragment frament = new IotWebBrowserFragment();
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("hide", hide);
		bundle.putParcelable("titleConfig", titleConfig);
		bundle.putBoolean("isFromMain", false);
		frament.setArguments(bundle);
		return frament;
	}
	
	/**
	 * This factory writes no title config, so initViews hides the title bar; passing true for
	 * hideProgressBar keeps the progress bar from appearing during loads.
	 */
	public static IotWebBrowserFragment newInstance(String url, String hide, boolean hideProgressBar) {
		IotWebBrowserFragment frament = new IotWebBrowserFragment();
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("hide", hide);
		bundle.putBoolean("hideProgressBar", hideProgressBar);
		frament.setArguments(bundle);
		return frament;
	}
	
	/**
	 * Returns null once onDestroy has run.
	 */
	public AYWebLayout getWebLayout() {
		return ayWebLayout;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initViews uses findViewById, so it needs the layout that onCreateView has already set.
		initViews();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments come from one of the newInstance factories; every line below dereferences them
		// without a null check.
		Bundle arguments = getArguments();
		url = arguments.getString("URL");
		hideShare = arguments.getString("hide");
		isFormMain = arguments.getBoolean("isFromMain");
		titleConfig = arguments.getParcelable("titleConfig");
		// Keys a factory did not write read back as false or null, for example hideProgressBar
		// from the first two factories.
		hideProgressBar = arguments.getBoolean("hideProgressBar");
		if (titleConfig != null) {
			linktitle = titleConfig.getTitle();
		}
		// Starts the location permission request at creation; if either permission is denied,
		// finishIfPermissionDenied closes the hosting activity.
		methodRequestPermission();
	}
	
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.qy_iot_fragment_web_browser);
	}
	
	@Override
	public void onDestroy() {
		// Destroys the web view before super runs and nulls the field, so getWebLayout returns
		// null afterwards.
		ayWebLayout.destroyWebView();
		ayWebLayout = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the web view's JavaScript timers while the fragment is in the background;
		// onResume resumes them.
		ayWebLayout.getJsBridgeWebView().pauseTimers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ayWebLayout.getJsBridgeWebView().resumeTimers();
	}
	
	/**
	 * 配置cookie
	 */
	private void configCookie() {
		// HttpUrl.get throws if the base URL is not a valid http or https URL, and the cast needs
		// the OkHttp client's cookie jar to be a ClearableCookieJar.
		String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
		List<Cookie> load = ((ClearableCookieJar) RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar())
				.loadForRequest(HttpUrl.get(baseUrl));
		ArrayList<String> list = new ArrayList<>();
		for (Cookie cookie : load) {
			// Each OkHttp Cookie prints in Set-Cookie form, name=value followed by its attributes.
			list.add(cookie.toString());
		}
		
		HashMap<String, List<String>> cookieParam = new HashMap<>();
		// The cookies are registered under the full page URL, not under the base URL they were
		// loaded for.
		cookieParam.put(url, list);
		WebviewUtil.setCookie(ayWebLayout.getJsBridgeWebView(), cookieParam);
		// Above SDK 21 the page loads at once; on 21 and below it loads after a 200 ms timer
		// delivered on the main thread, and in both the success and the failure callback, so it
		// loads either way.
		if (Build.VERSION.SDK_INT > 21) {
			ayWebLayout.loadUrl(url);
		} else {
			Observable.timer(200L, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new AyResponseCallback<Long>() {
						@Override
						public void onFail(ApiException e) {
							super.onFail(e);
							ayWebLayout.loadUrl(url);
						}
						
						@Override
						public void onSuccess(Long aLong) {
							super.onSuccess(aLong);
							ayWebLayout.loadUrl(url);
						}
					});
		}
	}
	
	private void methodRequestPermission() {
		// Asks for fine and coarse location together, and the callback receives the granted and
		// denied lists.
		PermissionXUtil.progressWithReason(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
				.request(this::finishIfPermissionDenied);
	}
	
	private void finishIfPermissionDenied(boolean allGranted, List grantedList, List deniedList) {
		// Any denied permission finishes the activity, but only while ContextUtil reports the
		// activity as usable; allGranted is not read.
		if (deniedList.size() > 0 && ContextUtil.activityAvaliable(getBaseActivity())) {
			getBaseActivity().finish();
		}
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		ayTitleLayout = findViewById(R.id.fragment_web_browsertitle_layout);
		ayWebLayout = findViewById(R.id.fragment_web_browser_webview);
		progressBar = findViewById(R.id.fragment_web_browser_progressbar);
		if (titleConfig != null) {
			ayTitleLayout.renderingLayout(titleConfig);
		} else {
			ayTitleLayout.setVisibility(View.GONE);
		}
		
		//禁用下拉刷新
		ayWebLayout.setEnableSwipeRefreshLayout(false);
		ayWebLayout.setWebViewClient(new AYWebLayoutClient(ayWebLayout.getJsBridgeWebView(), ayWebLayout.getSwipeRefreshLayout()));
		
		String url = this.url.toLowerCase();
		if (!url.contains("http://") && !url.contains("https://")) {
			this.url = "http://" + this.url;
		}
		
		// Must run after the scheme fix, because it keys the cookies by this.url and loads it.
		configCookie();
		
		ayWebLayout.setWebChromeClient(new MyWebChromeClient());
		
		// For a script call, isShowTitleBar false hides the title bar (true does not show it
		// again) and isBack true finishes the activity. Missing keys are skipped, and the callback
		// is never answered.
		ayWebLayout.getJsBridgeWebView().registerHandler("isShowTitleBar", new JsBridgeNativeHandler() {
			@Override
			public void handler(Object data, JsBridgeNativeCallBack callback) {
				// The cast succeeds only when data is a JSONObject or a Map, which wrap converts
				// to a JSONObject.
				JSONObject json = (JSONObject) JSONObject.wrap(data);
				try {
					if (json.has("isShowTitleBar")) {
						boolean isShowTitleBar = json.getBoolean("isShowTitleBar");
						if (!isShowTitleBar) {
							ayTitleLayout.setVisibility(View.GONE);
						}
					}
					if (json.has("isBack")) {
						boolean isBack = json.getBoolean("isBack");
						if (isBack) {
							getBaseActivity().finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		ayTitleLayout.setOnViewClickListener(new AYTitleLayout.OnViewClickListener() {
			@Override
			public void onClick(View view, String viewName) {
				// Only the key below is handled: it steps back in web history when possible,
				// otherwise it finishes the activity.
				switch (viewName) {
					case "\u8fd4\u56de":
						if (ayWebLayout.canGoBack()) {
							ayWebLayout.goBack();
						} else {
							getBaseActivity().finish();
						}
						break;
				}
			}
		});

		jsCallNativeRegister();
	}

	private void jsCallNativeRegister() {
		// Replies only when the hosting activity is SensorHistroyActivity, sending
		// {"series":[{"time","value"},...],"unit":unit}; under any other host the callback is
		// never called. Any exception, such as from a null history list, is printed and no reply
		// is sent.
		ayWebLayout.getJsBridgeWebView().registerHandler("iotSensorChartData", new JsBridgeNativeHandler() {
			@Override
			public void handler(Object data, JsBridgeNativeCallBack callback) {
				try {
					if(getActivity() instanceof SensorHistroyActivity){
						List<SensorChartEntity> historyValue = ((SensorHistroyActivity) getActivity()).getHistoryValue();
						String unit = ((SensorHistroyActivity) getActivity()).getUnit();
						JSONArray jsonArray = new JSONArray();
						for (SensorChartEntity entity : historyValue) {
							JSONObject dataJSON = new JSONObject();
							dataJSON.put("time", entity.getTime());
							dataJSON.put("value", entity.getValue());
							jsonArray.put(dataJSON);
						}
						JSONObject resJSON = new JSONObject();
						resJSON.put("series", jsonArray);
						resJSON.put("unit", unit);
						callback.onCallback(resJSON);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The private constructor limits creation to this fragment, which installs one instance in
	 * initViews.
	 */
	public class MyWebChromeClient extends JsBridgeWeChromeClient {
		
		private View mCustomView;
		
		private MyWebChromeClient() {
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
			// 参数1：定位地址的来源  参数2：是否授权定位  参数3：是否记住选择状态，下次不再询问
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Every alert is confirmed at once with no dialog, and returning true marks it as
			// handled.
			if (result != null) result.confirm();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Every confirm is cancelled, so the page's confirm() calls get false.
			if (result != null) result.cancel();
			return true;
		}
		
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			// At 100 the bar is hidden. Below 100 it is shown only if it was hidden and
			// hideProgressBar is false, and the value is updated either way. For example, 40 gives
			// a visible bar at 40, then 100 hides it.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE && !hideProgressBar) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			linktitle = title;
			// Only when the first left header item has type "web" is the title layout told whether
			// the web view can go back.
			if (titleConfig != null && titleConfig.getLeft_head() != null && !titleConfig.getLeft_head().isEmpty()
					&& "web".equals(titleConfig.getLeft_head().get(0).getType())) {
				if (ayWebLayout.canGoBack()) {
					ayTitleLayout.updateView(4, "", true);
				} else {
					ayTitleLayout.updateView(4, "", false);
				}
			}
		}
		
	}
	
	/**
	 * Loads the given URL exactly as passed, without the scheme fix or the cookie setup used for
	 * the first load.
	 */
	public void reloadUrl(String url) {
		ayWebLayout.loadUrl(url);
	}
	
}
