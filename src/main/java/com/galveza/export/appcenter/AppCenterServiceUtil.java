/*
 * Resolves app-center services and opens app-center screens through ARouter, building each route
 * from an AppCenterTable path.
 */
package com.galveza.export.appcenter;

import com.alibaba.android.arouter.launcher.ARouter;

public class AppCenterServiceUtil {

	public static IAppCenterApiService getAppCenterApiService(){
		// navigation() on a provider route returns the service object, which is cast here to
		// IAppCenterApiService.
		return (IAppCenterApiService) ARouter.getInstance().build(AppCenterTable.appCenterApiServicePath).navigation();
	}

	public static IAppConfigManagerService getAppConfigManagerService(){
		return (IAppConfigManagerService)ARouter.getInstance().build(AppCenterTable.appConfigServicePath).navigation();
	}

	public static void navigateToAppCenter(){
		ARouter.getInstance().build(AppCenterTable.appCenterActivityPath).navigation();
	}

	public static void navigateToAppMarket(){
		ARouter.getInstance().build(AppCenterTable.appMarketActivityPath).navigation();
	}
}
