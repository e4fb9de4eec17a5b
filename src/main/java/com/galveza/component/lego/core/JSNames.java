/*
 * Defines the string names by which web pages call native handlers. JSLib's build registers each
 * template under the string its getJSName returns, and a page calls the handler by that exact
 * string. Only the value reaches the page, and the field names do not always match it. For
 * example, SCAN_CODE_JS_NAME is "scanQRCode", SCAN_QRCODE_JS_NAME is "scanQRCodeForH5", and
 * CHOOSE_FILE_JS_NAME is "chooseImage". Changing a value changes the name pages must use to call
 * the handler.
 */
package com.galveza.component.lego.core;

/**
 * JS名称常量
 */

public class JSNames {

    /**
     * 蓝牙接口
     */
    public final static String SAFETY_BLUETOOTH_JS_NAME = "getDeviceMes";

    /**
     * 打印
     */
    public final static String PRINT_JS_NAME = "printData";

    /**
     * 请求位置信息
     */
    public final static String LOCATION_JS_NAME = "getLocation";

    /**
     * 获取实时经纬度
     */
    public final static String LOCATION_ORIENTATION_JS_NAME = "getCurLocation";

    /**
     * 销毁token(注销)
     */
    public final static String INVALID_TOKEN_JS_NAME = "invalidToken";

    /**
     * 刷新token
     */
    public final static String REFRESH_TOKEN_JS_NAME = "refreshToken";

    /**
     * 分享选项
     */
    public final static String SHARE_OPTIONS_JS_NAME = "shareOptions";

    /**
     * 是否显示标题栏
     */
    public final static String SHOW_TITLE_BAR_JS_NAME = "isShowTitleBar";

    /**
     * 关闭webview
     */
    @Deprecated
    public final static String SHOW_TITLE_CLOSE_JS_NAME = "isShowTitleClose";

    /**
     * 扫码器（跳转新页面）
     */
    public final static String SCAN_CODE_JS_NAME = "scanQRCode";

    /**
     * 是否回调扫码器
     */
    public final static String SCAN_QRCODE_JS_NAME = "scanQRCodeForH5";

    /**
     * 视频播放
     */
    public final static String PREVIEW_VIDEO_JS_NAME = "previewVideo";
    /**
     * 文件预览
     */
    public final static String PREVIEW_FILE_JS_NAME = "previewFile";

    /**
     * 文件分享
     */
    public final static String SHARE_FILE_JS_NAME = "shareFile";
    /**
     * 下载文件
     */
    public final static String DOWNLOAD_JS_NAME = "downloadFile";

    /**
     * 主动跳转APP列表
     */
    public final static String JUMP_TO_APP_LIST_JS_NAME = "jumpToAppList";

    /**
     * 跳转详情
     */
    public final static String OPEN_COLLEAGUE_DETAIL_JS_NAME = "openColleagueDetail";

    /**
     * 聚合标题
     */
    public final static String PAGE_TITLE_JS_NAME = "setPageTitle";

    /**
     * 是否包含组织沟通功能(包括七聊、发起日程、查看日程、发文件)
     */
    public final static String CONTAIN_QI_CHAT_JS_NAME = "isContainsQichat";

    /**
     * 发起单聊、群聊
     */
    public final static String START_CONVERSATION_JS_NAME = "startConversation";

    /**
     * 聚合头部
     */
    public final static String CONTROLLER_TAB_BAR_JS_NAME = "controllerTabBar";


    /**
     * 获取手机型号、操作系统、屏幕分辨率、操作系统版本、设备id
     */
    public final static String DEVICE_INFO_JS_NAME = "getDeviceInfo";

    /**
     * 文件传输助手
     */
    @Deprecated
    public final static String TRANS_FILE_JS_NAME = "transFile";


    /**
     * 打开chart详情
     */
    public final static String OPEN_CHART_DETAIL_JS_NAME = "openChartDetail";


    // ====================================== 中台
    /**
     * 打开Webview
     */
    public final static String WEB_VIEW_JS_NAME = "openWebview";


    /**
     * pop文本编辑框
     */
    @Deprecated
    public final static String TEXT_JS_NAME = "showTextEditor";

    /**
     * 调用独立域名原始NFC
     */
    public final static String NFC_JS_NAME = "startNfc";

    /**
     * 模态树形选择器
     */
    @Deprecated
    public final static String ORG_JS_NAME = "showOrgSelector";

    /**
     * 分享应用卡片
     */

    public final static String SHARE_APP_CARD = "shareAppCard";

    @Deprecated
    /**
     * 打开spot的表单详情 openEditPage openPreviewPage
     */
    public final static String OPEN_FORM_DETAIL_JS_NAME = "openFormDetail";
    /**
     * The field name repeats OPEN, but the value is simply "openFormView", and the value is what
     * pages call.
     */
    @Deprecated
    /**
     * 打开表单查看 openFormViewPage onCallback
     */
    public final static String OPEN_OPEN_FORM_VIEW_JS_NAME = "openFormView";

    /**
     * The string is still a valid handler name even though the field is deprecated. Registration
     * uses each template's getJSName result, not this field.
     */
    @Deprecated
    /**
     * 富文本编辑
     */
    public final static String RICH_TEXT_JS_NAME = "showRichTextEditor";

    /**
     * 分享数据到其他app的功能
     */
    @Deprecated
    public final static String SHARE_DATA_JS_NAME = "shareData";

    /**
     * This value is distinct from every other value in the class, so it cannot collide with a live
     * name in JSLib's duplicate check.
     */
    @Deprecated
    /**
     * 展示下一节点用户选择器
     */
    public final static String NEXT_NODE_USER_JS_NAME = "showNextNodeUser";
    /**
     * Unlike most names here, this field has no JS_NAME suffix, but it is used the same way. The
     * value is "flowNodeBatch" with a capital B, and JSLib's duplicate check compares exact,
     * case-sensitive strings.
     */
    @Deprecated
    public final static String FLOW_NODE_BATCH = "flowNodeBatch";

    /**
     * h5当前工作流检索 type
     */
    public final static String THE_SEARCH_JS_NAME = "theSearch";

    /**
     * 扫码类型：h5跳转
     */
    public final static String CURRENT_SEARCH_TYPE_JS_NAME = "h5CurrentSearchType";

    /**
     * 扫codeSlave
     */
    public final static String SCAN_FOR_SLAVE_JS_NAME = "scanForSlave";

    /**
     * 绑定印章
     */
    public final static String BIND_SEAL_JS_NAME = "openSealBind";

    /**
     * 取消绑定印章
     */
    public final static String UNBIND_SEAL_JS_NAME = "openSealUnbind";

    /**
     * 使用印章
     */
    public final static String USE_SEAL_JS_NAME = "openSealUse";

    /**
     * 生物识别
     */
    public final static String BIOMETRIC_JS_NAME = "startSoterAuthentication";

    /**
     * base64保存图片
     */
    public final static String SAVE_IMAGE_FOR_BASE64 = "saveImageForBase64";

    /**
     * chooseFile
     */
    public final static String CHOOSE_FILE_JS_NAME = "chooseImage";

    /**
     * 开始录音或停止录音
     */
    public final static String VOICE_RECORDER_JS_NAME = "startVoiceRecorder";

    /**
     * 开始录像
     */
    public final static String START_VIDEO_RECORDER_JS_NAME = "startVideoRecorder";

    /**
     * 禁用滑动关闭webview
     */
    public final static String DISABLE_EDGE_BACK_GESTURE = "disableEdgeBackGesture";

    /**
     * 启用滑动关闭webview
     */
    public final static String ENABLE_EDGE_BACK_GESTURE = "enableEdgeBackGesture";


    /**
     * 开启debug模式
     */
    public final static String OPEN_DEBUG = "openDebug";

    /**
     * 讨论接口，左相册右分享，传相应的参数
     */
    @Deprecated
    public final static String DISCUSS_JS_NAME = "commentData";

    /**
     * 拨打电话
     */
    @Deprecated
    public final static String CALL_PHONE_JS_NAME = "callPhone";

    /**
     * 关闭h5(退出小程序)
     */
    @Deprecated
    public final static String CLOSE_ACTION_JS_NAME = "closeH5Subapp";

    /**
     * 筛选条件 单或多
     */
    @Deprecated
    public final static String DATA_ACCESS_JS_NAME = "showDataAccess";

    /**
     * 筛选条件 单或多
     */
    @Deprecated
    public final static String DATA_HISTORY_JS_NAME = "showDataHistory";

    /**
     * 筛选条件 单或多
     */
    @Deprecated
    public final static String DATA_SOURCE_JS_NAME = "showDataSourceSelector";

    /**
     * 筛选数据,单或多
     */
    @Deprecated
    public final static String MAGNIFYING_JS_NAME = "showMagnifyingSelector";
    // ---------------------------------------------------- 中台JSbridge

    /**
     * 地图展示
     */
    public final static String MAP_SHOW_JS_NAME = "openLocation";
}
