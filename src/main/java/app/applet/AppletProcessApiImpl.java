/*
 * Lets an applet process reach its applet's host activity and register process-wide handlers. Each
 * instance is tied to one applet id and looks up that applet's home activity from ZendaFenAppEnv
 * once, in the constructor. The call, URL and user-agent requests are forwarded to that activity
 * and answered through the supplied ZendaFenCallback. When no activity was found, they answer with
 * error 404 "no applet" instead. The two handler setters don't use the activity and only pass the
 * handler on to the ZendaFenAppProcessClient singleton.
 */
package app.applet;

import com.tencent.smtt.sdk.ValueCallback;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.IAppletProcessApiManager;
import com.galveza.sdk.zendafen.api.IAppletProcessHandler;
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import kotlin.Unit;

public final class AppletProcessApiImpl implements IAppletProcessApiManager {
	public final String appletId;
	/**
	 * Set at construction. The request methods read this field and never look the activity up
	 * again, so an activity registered later is not seen unless this field is reassigned.
	 */
	public ZendaFenAppHomeActivity homeActivity;

	public AppletProcessApiImpl(String appletId) {
		this.appletId = appletId;
		this.homeActivity = findHomeActivity();
	}

	public final ZendaFenAppHomeActivity findHomeActivity() {
		return ZendaFenAppEnv.Companion.getINSTANCE().getActivity(this.appletId);
	}

	/**
	 * Forwards the call to the activity's onMainProcessCall and relays its outcome. Without an
	 * activity, the callback, if present, gets 404 "no applet" at once.
	 */
	@Override
	public void callInMainProcess(String apiName, String param, final ZendaFenCallback<String> callback) {
		ZendaFenAppHomeActivity activity = this.homeActivity;
		if (activity != null) {
			// Maps IApiCallback outcomes onto ZendaFenCallback. A cancel is reported as error -1
			// "cancel". A null callback ignores every outcome.
			activity.onMainProcessCall(apiName, param, new IApiCallback.Stub() {
				@Override
				public void onCancel() {
					if (callback != null) {
	            			callback.onError(-1, "cancel");
	            		}
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					if (callback != null) {
                		callback.onError(errorCode, errorMsg);
                	}
				}

				@Override
				public void onSuccess(String result) {
					if (callback != null) {
	            			callback.onSuccess(result);
	            		}
				}


			});
		} else {
            if (callback != null) {
                callback.onError(404, "no applet");
            }
        }
	}

	@Override
	public void getCurrentWebViewURL(ZendaFenCallback<String> callback) {
		ZendaFenAppHomeActivity activity = this.homeActivity;
		// Unit serves only as a flag that the activity was present; left null, it triggers the 404
		// error below. The URL itself arrives later through the ValueCallback.
		Unit unit = null;
		if (activity != null) {
			activity.getCurrentUrl(new ValueCallback<String>() {
				@Override
				public final void onReceiveValue(String value) {
					notifyUrlSuccess(callback, value);
				}
			});
			unit = Unit.INSTANCE;
		}
		 if (unit == null) {
	            callback.onError(404, "no applet");
	      }
	}

	@Override
	public void getCurrentWebViewUserAgent(ZendaFenCallback<String> callback) {
		ZendaFenAppHomeActivity activity = this.homeActivity;
		// Same pattern as getCurrentWebViewURL, with the user agent string delivered later through
		// the ValueCallback.
		Unit unit = null;
		if (activity != null) {
			activity.getUserAgent(new ValueCallback<String>() {
				@Override
				public final void onReceiveValue(String value) {
					notifyUserAgentSuccess(callback, value);
				}
			});
			unit = Unit.INSTANCE;
		}
		 if (unit == null) {
	            callback.onError(404, "no applet");
	      }
	}

	/**
	 * Passes the handler to the process-wide ZendaFenAppProcessClient singleton rather than
	 * keeping it on this instance.
	 */
	@Override
	public void setAppletProcessHandler(IAppletProcessHandler appletProcessHandler) {
		ZendaFenAppProcessClient.INSTANCE.setAppletProcessHandler(appletProcessHandler);
	}

	@Override
	public void setMainProcessCallHandler(MainProcessCallHandler mainProcessCallHandler) {
		ZendaFenAppProcessClient.INSTANCE.setMainProcessCallHandler(mainProcessCallHandler);
	}

	/**
	 * Static helpers called from the anonymous ValueCallbacks; they pass the value through
	 * unchanged.
	 */
	public static final void notifyUrlSuccess(ZendaFenCallback callback, String url) {
		callback.onSuccess(url);
	}

	public static final void notifyUserAgentSuccess(ZendaFenCallback callback, String userAgent) {
		callback.onSuccess(userAgent);
	}


}
