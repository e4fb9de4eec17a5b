/*
 * Static singleton that binds to the main-process ZendaFenMainAIDLService and forwards applet
 * lifecycle and API requests to it. The shared connection stores the service taken from an
 * AppletBinder in the static service field and clears it on disconnect. Each method that calls the
 * service first checks that field and does nothing, or returns false, while it is null. initBridge
 * binds the service and cleans up stale processes through AppProcessManager. Several methods
 * choose between AppProcessManager and the service based on the single-app-process setting in
 * ZendaFenAppClient's config.
 */
package app.applet;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.service.ZendaFenMainAIDLService;

import app.zendafen.service.AppletBinder;

public final class ServiceBridge {

	public static final ServiceBridge INSTANCE = new ServiceBridge();
	public static ZendaFenMainAIDLService service = null;
	/**
	 * Only a binder that is an AppletBinder yields a service. Any other binder leaves the previous
	 * service value in place while still reporting the connection as up.
	 */
	public static final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			setConnected(true);
			if (service instanceof AppletBinder) {
				setService(((AppletBinder) service).getService());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			setConnected(false);
			setService(null);
		}
	};

	/**
	 * The explicit class, package and custom action aim the bind at the service inside this app,
	 * and BIND_AUTO_CREATE starts it if needed. The result arrives later through connection, so
	 * service may still be null right after this returns.
	 */
	public final void bindService(Application context) {
		Intent intent = new Intent(context, ZendaFenMainAIDLService.class);
		intent.setPackage(context.getPackageName());
		intent.setAction("android.intent.action.custom.ZENDAFEN_MAIN_AIDL_SERVICE");
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public final void initBridge(Application context) {
		bindService(context);
		initProcessManager(context);
	}

	public final void initProcessManager(Application context) {
		AppProcessManager.INSTANCE.cleanupStaleProcesses(context);
	}

	/**
	 * single is true only when a config exists and disables single-app-process mode; in that case
	 * AppProcessManager clears its processes. With no config, or with the mode enabled, the
	 * service finishes all applets instead.
	 */
	public final void startAllProcesses() {
		boolean single = false;
		ZendaFenConfig config = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig();
		if (config != null) {
			single = !config.isEnableSingleAppProcess();
		} else {
			single = false;
		}
		if (single) {
			AppProcessManager.INSTANCE.clearAll();
		} else {
			shutdownAll();
		}
	}

	public final void shutdownAll() {
		if (this.service != null) {
			service.finishAllApplets();
		}
	}

	/**
	 * Uses the same mode test as startAllProcesses. With single-app-process mode disabled,
	 * AppProcessManager kills the applet; otherwise stopProcess asks the service to finish it.
	 */
	public final void launchApplet(String appletId) {
		boolean single = false;
		ZendaFenConfig config = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig();
		if (config != null) {
			single = !config.isEnableSingleAppProcess();
		} else {
			single = false;
		}
		if (single) {
			AppProcessManager.INSTANCE.killApplet(appletId);
		} else {
			stopProcess(appletId);
		}
	}

	/**
	 * Does nothing for a null id, for an id with no process known to AppProcessManager, or while
	 * the service is unbound.
	 */
	public final void stopProcess(String appletId) {
		if (appletId != null) {
			ZendaFenAppProcess appProcess = AppProcessManager.INSTANCE.getProcess(appletId);
			if (appProcess != null) {
				if (ServiceBridge.service != null) {
					service.finishApplet(appProcess);
				}
			}
		}
	}

	/**
	 * Returns the service's moveTaskToBack result for the applet's process, or false while the
	 * service is unbound.
	 */
	public final boolean isAppletRunning(String appletId) {
		ZendaFenAppProcess appProcess = AppProcessManager.INSTANCE.getProcess(appletId);
		return service != null ? service.moveTaskToBack(appProcess) : false;
	}

	/**
	 * Mirrors isAppletRunning, but uses moveTaskToFront.
	 */
	public final boolean isAppletActive(String appletId) {
		ZendaFenAppProcess appProcess = AppProcessManager.INSTANCE.getProcess(appletId);
		return service != null ? service.moveTaskToFront(appProcess) : false;
	}

	/**
	 * Asks the service to recreate the running applets.
	 */
	public final void clearProcesses() {
		if (ServiceBridge.service != null) {
			service.recreateRunningApplets();
		}
	}

	public final void releaseProcess(String appletId) {
		if (appletId != null) {
			AppProcessManager.INSTANCE.closeApplet(appletId);
		}
	}

	/**
	 * While the service is unbound, the request is dropped and iApiCallback is never called, so
	 * the caller gets no result at all.
	 */
	public final void invokeApi(ZendaFenAppProcess zendaFenAppProcess, String name, String data, IApiCallback.Stub iApiCallback) {
		if (service != null) {
			service.callApplet(zendaFenAppProcess, name, data, iApiCallback);
		}
	}

	/**
	 * Asks the service for the process's current WebView URL, which is reported through
	 * iApiCallback. A RemoteException is passed on to the caller.
	 */
	public final void attachCallback(ZendaFenAppProcess zendaFenAppProcess, IApiCallback.Stub iApiCallback) throws RemoteException {
		if (ServiceBridge.service != null) {
			service.getCurrentWebViewUrl(zendaFenAppProcess, iApiCallback);
		}
	}

	/**
	 * Forwards to the service's closeApplet for the given process.
	 */
	public final void registerProcess(ZendaFenAppProcess zendaFenAppProcess) {
		if (service != null) {
			service.closeApplet(zendaFenAppProcess);
		}
	}

	/**
	 * Forwards to the service's updateAllAppletSkins.
	 */
	public final void destroyAll() {
		if (service != null) {
			service.updateAllAppletSkins();
		}
	}


	public final ZendaFenMainAIDLService getService() {
		return service;
	}

	/**
	 * Static so that the connection callbacks can update the field that getService and every
	 * forwarding method read.
	 */
	public static final void setService(ZendaFenMainAIDLService mainService) {
		service = mainService;
	}

	// Connection state is not tracked
	public static final void setConnected(boolean connected) {
	}

}
