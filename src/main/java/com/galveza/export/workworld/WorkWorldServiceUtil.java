/*
 * Wraps ARouter navigation into the work world module behind static calls, so callers need no
 * route strings or extra keys. Each page method returns silently on a null context, builds a
 * Postcard for a path from WorkWorldRouterTable, and attaches arguments under fixed keys. It then
 * starts the Postcard through RxResult, bound to the context cast to FragmentActivity, so onResult
 * gets the opened page's result. The service lookup and the main page call go straight through
 * ARouter and report no result.
 */
package com.galveza.export.workworld;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

public class WorkWorldServiceUtil {


	/**
	 * 获取工作圈服务
	 */
	public static IWorkCircleService getWorkCircleService(){
		// ARouter looks up the provider registered at the service path; the cast assumes that
		// provider implements IWorkCircleService.
		return (IWorkCircleService) ARouter.getInstance().build(WorkWorldRouterTable.PATH_SERVICE_WORK_CIRCLE).navigation();
	}

	/**
	 * 打开工作圈
	 */
	public static void navigateWorkWorldPage(){
		ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_WORK_WORLD).navigation();
	}
	/**
	 * 打开帖子详情页
	 * @param context 上下文
	 * @param postItem 帖子信息
	 * @param index 帖子列表索引
	 * @param onResult 返回回调
	 */
	public static void navigatePostDetailPage(Context context,
	                                          Object postItem,
											  int index,
	                                          RxResultCallback onResult){
		// A null context or post means nothing opens and onResult is never called.
		if(context == null || postItem == null)
			return;

		// postItem must be Parcelable or the cast throws ClassCastException; the detail page reads
		// it under key postitem.
		Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_WORK_WORLD_POST_DETAIL)
				.withParcelable("postitem",(Parcelable) postItem);
		// A negative index such as -1 leaves the extra out entirely, so the detail page sees no
		// index key.
		if(index >= 0)
			postcard.withInt("index",index);

		// The context must be a FragmentActivity; RxResult starts the route from it and delivers
		// the returned result to onResult.
		RxResult.in((FragmentActivity) context).start(postcard,onResult);
	}


	/**
	 * 打开新建帖子界面
	 * @param context 上下文
	 * @param onResult 结果回调
	 */
	public static void navigateCreatePostPage(Context context,
	                                          RxResultCallback onResult){
		if(context == null)
			return;

		Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_CREATE_POST);

		RxResult.in((FragmentActivity) context).start(postcard,onResult);
	}

	/**
	 * 进入消息列表
	 * @param context 上下文
	 * @param onResult 结果回调
	 */
	public static void navigateMessageListPage(Context context,
	                                           RxResultCallback onResult){
		if(context == null)
			return;

		Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_MESSAGE_LIST);

		RxResult.in((FragmentActivity) context).start(postcard,onResult);
	}

	/**
	 * 分享工作圈帖子
	 * @param context 上下文
	 * @param shareObj 分享对象
	 * @param onResult 返回结果
	 */
	public static void navigateSharePostPage(Context context,
											 Object shareObj,
											 RxResultCallback onResult){
		if(context == null)
			return;

		// A share object that is not Parcelable, null included, is dropped without opening the
		// page or calling onResult.
		if(shareObj instanceof Parcelable){
			Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_SHARE_POST)
					.withParcelable("shareObj",(Parcelable)shareObj);
			RxResult.in((FragmentActivity) context).start(postcard,onResult);
		}
	}

	/**
	 * 分享链接
	 * @param context 上下文
	 * @param linkTitle 链接标题
	 * @param url 链接地址
	 * @param sharePic 分享图
	 * @param shareTxt 分享文本
	 * @param filePath 本地文件路径
	 * @param fileURL 文件地址
	 * @param fileName 文件名称
	 * @param fileSize 文件大小
	 * @param onResult 结果回调
	 */
	public static void navigateSharePostPage(Context context,
	                                         String linkTitle,
	                                         String url,
	                                         String sharePic,
	                                         String shareTxt,
	                                         String filePath,
	                                         String fileURL,
	                                         String fileName,
	                                         long fileSize,
	                                         RxResultCallback onResult){
		if(context == null)
			return;

		// Every extra is put even when null or empty, and a fileSize of 0 is passed as is; the
		// share page reads these keys.
		Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_SHARE_POST)
				.withString("linktitle",linkTitle)
				.withString("url",url)
				.withString("sharePic",sharePic)
				.withString("shareTxt",shareTxt)
				.withString("filePath",filePath)
				.withString("fileURL",fileURL)
				.withString("fileName",fileName)
				.withLong("fileSize",fileSize);

		RxResult.in((FragmentActivity) context).start(postcard,onResult);

	}

	/**
	 * 进入个人主页
	 * @param context 上下文
	 * @param targetId 目标用户id
	 * @param onResult 结果回调
	 */
	public static void navigatePersonalDynamicNewPage(Context context,
                                                 String targetId,
                                                 RxResultCallback onResult){
        if(context == null)
            return;

        // The target user id travels under key userid.
        Postcard postcard = ARouter.getInstance().build(WorkWorldRouterTable.PATH_PAGE_PERSONAL_DYNAMIC_NEW)
                .withString("userid",targetId);

        RxResult.in((FragmentActivity) context).start(postcard,onResult);
    }


}
