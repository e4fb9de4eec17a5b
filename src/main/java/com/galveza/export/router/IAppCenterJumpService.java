/*
 * Provider contract, fetched through RouterServiceUtil.getAppCenterJumpService, for jumps into the
 * app's pages. It covers config loading with a listener, chat-link and notice handling, detail and
 * H5 pages, attendance, work circle and dashboard. Six actions come in pairs, one taking a Context
 * and one without. Several detail jumps take an RxResultCallback to receive the opened page's
 * result.
 */
package com.galveza.export.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.wkjack.rxresultx.RxResultCallback;

/**
 * 包含：
 * 1、强制登录和跳转主页 2、应用中心跳转到各应用，主页跳转各应用 3、聊天链接或消息提醒的跳转 4、首页配置相关跳转 5、图表相关。
 */
public interface IAppCenterJumpService extends IProvider {

    /**
     * Interface constants are implicitly public static final, so callers read them as
     * IAppCenterJumpService.APP_CONFIG_KEY without an instance.
     */
    String APP_CONFIG_KEY = "AppConfig";
    String APP_CONFIG_DATA_KEY = "AppConfigData";

    /**
     * 读取指定key,并执行回调
     */
    void setAppConfig(String key, IAppConfigListener listener);

    /**
     * 处理聊天跳转过来链接
     */
     boolean chatLinkCheck(Context context, String jumpUrl);

    /**
     * Overload without a Context; like the one above it returns a boolean the caller can branch
     * on.
     */
    boolean chatLinkCheck(String jumpUrl);

    /**
     * 应用中心统一处理跳转
     */
    void activityJump(Context context, String activityName, String jsonData);

    void activityJump(String activityName, String jsonData);

    /**
     * 提醒处理
     */
    void noticeClick(Context context, Object model);
    void noticeClick(Object model);


    /**
     * 获取浏览历史
     */
    void navigateViewPage(Object typeObj, String jsonData);

    /**
     * 获取审批详情
     * typeObj 详情对象, jsonData 位置
     */
    void navigateDetailPage(Object typeObj, String jsonData);

    /**  typeObj--H5链接
     * 获取h5页面
     */
    void navigateH5DetailPage(Object typeObj);

    /**
     * 获取后台配置的审批设置 并且启动相应页面
     * typeObj 详情对象
     */
    void navigateDetailPage(Object typeObj, RxResultCallback rxResultCallback);

    /**
     * 获取后台配置的子表关联 并且启动相应页面
     * typeObj 详情对象
     */
    void navigateChildDetailPage(Object typeObj, RxResultCallback rxResultCallback);
    /**
     * 获取后台配置的子表关联 并且启动相应Dialog
     * typeObj 详情对象
     */
    void navigateChildDetailDialogPage(Object typeObj, RxResultCallback rxResultCallback);

    /**---------------------------------出勤相关----------------------------------- */

    /**
     * 跳转考勤
     */
    void goSignIn(Context context);

    /**
     * Context-free twin of goSignIn(Context), in the same pattern as goWorkWorld and
     * goDashboardCharts below.
     */
    void goSignIn();

    /**---------------------------------工作圈相关----------------------------------- */

    /**
     * 跳转工作圈
     */
    void goWorkWorld(Context context);

    void goWorkWorld();

    /**
     * 删除缓存 app列表/首页配置
     */
    void destroyAppConfig();

    /**---------------------------------应用看板相关----------------------------------- */

    /**
     * 跳转应用看板
     */
    void goDashboardCharts(Context context);

    void goDashboardCharts();
}
