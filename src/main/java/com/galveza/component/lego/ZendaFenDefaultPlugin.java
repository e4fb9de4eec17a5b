/*
 * Receives JavaScript bridge calls from an H5 page and sends each one to a native handler chosen
 * by method name. execute first refuses a call whose web view, method name or callback is null. It
 * then takes the view's context, parses the message as a JSON object and hands the matching
 * handler to IBridgeWebViewKt.runOnMain, passing the context, the parsed object and the callback.
 * Results reach the page only through the callback; the boolean return only says whether a handler
 * was matched and scheduled. Four handlers also get the page URL, refreshToken gets the view
 * itself, and the two edge-gesture handlers get no JSON.
 */
package com.galveza.component.lego;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.lego.jsImpl.BindSealJSImpl;
import com.galveza.component.lego.jsImpl.BiometricJSImpl;
import com.galveza.component.lego.jsImpl.CallPhoneJSImpl;
import com.galveza.component.lego.jsImpl.CameraRecordingImpl;
import com.galveza.component.lego.jsImpl.ChooseFileJSImpl;
import com.galveza.component.lego.jsImpl.CloseActionJSImpl;
import com.galveza.component.lego.jsImpl.ContainQiChatJSImpl;
import com.galveza.component.lego.jsImpl.CurrentSearchTypeJSImpl;
import com.galveza.component.lego.jsImpl.DeviceInfoJSImpl;
import com.galveza.component.lego.jsImpl.DisableEdgeBackGestureJsImpl;
import com.galveza.component.lego.jsImpl.DiscussJSImpl;
import com.galveza.component.lego.jsImpl.DownLoadJsImpl;
import com.galveza.component.lego.jsImpl.EnableEdgeBackGestureJsImpl;
import com.galveza.component.lego.jsImpl.FlowNodebatchJSImpl;
import com.galveza.component.lego.jsImpl.InvalidTokenJSImpl;
import com.galveza.component.lego.jsImpl.JumpToAppListJSImpl;
import com.galveza.component.lego.jsImpl.LocationJSImpl;
import com.galveza.component.lego.jsImpl.LocationOrientationJSImpl;
import com.galveza.component.lego.jsImpl.MapShowJSImpl;
import com.galveza.component.lego.jsImpl.NFCJSImpl;
import com.galveza.component.lego.jsImpl.OpenChartDetailJSImpl;
import com.galveza.component.lego.jsImpl.OpenColleagueDetailJSImpl;
import com.galveza.component.lego.jsImpl.PageTitleJSImpl;
import com.galveza.component.lego.jsImpl.PreviewFileJSImpl;
import com.galveza.component.lego.jsImpl.PreviewVideoJSImpl;
import com.galveza.component.lego.jsImpl.PrintJSImpl;
import com.galveza.component.lego.jsImpl.RefreshTokenJSImpl;
import com.galveza.component.lego.jsImpl.SafetyBluetoothJSImpl;
import com.galveza.component.lego.jsImpl.SaveImageForBase64JSImpl;
import com.galveza.component.lego.jsImpl.ScanCodeJSImpl;
import com.galveza.component.lego.jsImpl.ScanForSlaveJSImpl;
import com.galveza.component.lego.jsImpl.ScanQRCodeJSImpl;
import com.galveza.component.lego.jsImpl.ShareDetailJSImpl;
import com.galveza.component.lego.jsImpl.ShareFileJSImpl;
import com.galveza.component.lego.jsImpl.ShareOptionsJSImpl;
import com.galveza.component.lego.jsImpl.ShowTileCloseJSImpl;
import com.galveza.component.lego.jsImpl.ShowTitleBarJSImpl;
import com.galveza.component.lego.jsImpl.StartConversationJSImpl;
import com.galveza.component.lego.jsImpl.TheSearchJSImpl;
import com.galveza.component.lego.jsImpl.UnBindSealJSImpl;
import com.galveza.component.lego.jsImpl.UseSealJSImpl;
import com.galveza.component.lego.jsImpl.VoiceRecorderJSImpl;
import com.galveza.component.lego.jsImpl.WebViewJSImpl;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认js桥接插件
 */
public class ZendaFenDefaultPlugin implements IBridgePlugin {

    /**
     * Returns true only after a handler has been passed to runOnMain. A false return covers three
     * cases, and no handler is scheduled in any of them: a null view, method or callback; a
     * message that cannot be parsed; and an unknown method name.
     */
    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String method, @Nullable String msg, @Nullable IBridgeCallback callback) {
        // msg may be null because it is replaced before parsing. A missing view leaves no context
        // to take, and a missing callback leaves nothing to pass to the handler, so both refuse
        // the call.
        if (webView == null || method == null || callback == null) {
            return false;
        }
        try {
            // The context and the JSON are resolved once, before the switch, so every lambda
            // captures the same effectively final values. A parse failure therefore stops dispatch
            // before anything is handed to runOnMain.
            Context context = IBridgeWebViewKt.getContext(webView);
            // A null msg becomes empty text here. Any text the JSONObject constructor cannot read
            // as an object throws JSONException, which the catch below turns into a false return.
            JSONObject jsonObject = new JSONObject(msg == null ? "" : msg);
            // The String switch matches method names exactly and is case-sensitive. Renaming a
            // case label stops it matching calls that still use the old name.
            switch (method) {
                // 可公用模块
                // 开始生物识别交互
                case "startSoterAuthentication":
                    // Each case returns true right after scheduling, so the return value never
                    // reflects whether the handler later succeeds. Handler outcomes go only
                    // through the callback.
                    IBridgeWebViewKt.runOnMain(webView, () -> BiometricJSImpl.execute(context, jsonObject, callback));
                    return true;
                //给指定人拨打电话或直接拨打电话
                case "callPhone":
                    IBridgeWebViewKt.runOnMain(webView, () -> CallPhoneJSImpl.execute(context, jsonObject, callback));
                    return true;
                case "openColleagueDetail":
                    IBridgeWebViewKt.runOnMain(webView, () -> OpenColleagueDetailJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 从相册 或 前置后置摄像头 拍摄
                case "chooseImage":
                    IBridgeWebViewKt.runOnMain(webView, () -> ChooseFileJSImpl.execute(context, jsonObject, callback));
                    return true;
                //打开摄像头录制视频
                case "startVideoRecorder":
                    IBridgeWebViewKt.runOnMain(webView, () -> CameraRecordingImpl.execute(context, jsonObject, callback));
                    return true;
                // 独有模块 搜索相关
                // 关闭H5子应用
                case "closeH5Subapp":
                    IBridgeWebViewKt.runOnMain(webView, () -> CloseActionJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 判断app是否包含棋聊
                case "isContainsQichat":
                    IBridgeWebViewKt.runOnMain(webView, () -> ContainQiChatJSImpl.execute(context, jsonObject, callback));
                    return true;
                // h5 当前搜索的类型
                case "h5CurrentSearchType":
                    IBridgeWebViewKt.runOnMain(webView, () -> CurrentSearchTypeJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 启动聊天会话
                case "startConversation":
                    // A block is used instead of a single call so that both URLs are read when the
                    // scheduled task runs, not when execute is entered.
                    IBridgeWebViewKt.runOnMain(webView, () -> {
                        // The origin URL is preferred. TextUtils.isEmpty treats both null and
                        // empty as missing, so either case passes webView.getUrl() instead; a
                        // non-empty origin is passed unchanged.
                        String url = webView.getActualOriginUrl();
                        StartConversationJSImpl.execute(context, jsonObject, callback, TextUtils.isEmpty(url) ? webView.getUrl() : url);
                    });
                    return true;
                // 搜索 分享
                case "theSearch":
                    IBridgeWebViewKt.runOnMain(webView, () -> TheSearchJSImpl.execute(context, jsonObject, callback));
                    return true;
                case "shareAppCard" :
                    IBridgeWebViewKt.runOnMain(webView, () -> ShareDetailJSImpl.execute(context, jsonObject, callback));
                    return true;
                case "isShowTitleBar":
                    IBridgeWebViewKt.runOnMain(webView, () -> {
                        String url = webView.getActualOriginUrl();
                        // Same origin-then-current URL choice as startConversation, made when the
                        // task runs.
                        ShowTitleBarJSImpl.execute(context, jsonObject, callback, TextUtils.isEmpty(url) ? webView.getUrl() : url);
                    });
                    return true;
                case "isShowTitleClose":
                    IBridgeWebViewKt.runOnMain(webView, () -> {
                        String url = webView.getActualOriginUrl();
                        // Same URL fallback as startConversation; the handler receives the
                        // context, JSON, callback and the chosen URL.
                        ShowTileCloseJSImpl.execute(context , jsonObject, callback, TextUtils.isEmpty(url) ? webView.getUrl() : url);
                    });
                    return true;
                // 打开图表详情
                case "openChartDetail":
                    IBridgeWebViewKt.runOnMain(webView, () -> OpenChartDetailJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 获取手机的mac地址 主从机
                case "getDeviceMes":
                    // getDeviceMes is served by SafetyBluetoothJSImpl, while getDeviceInfo further
                    // down goes to DeviceInfoJSImpl. The two names reach different handlers.
                    IBridgeWebViewKt.runOnMain(webView, () -> SafetyBluetoothJSImpl.execute(context, jsonObject, callback));
                    return true;
                case "saveImageForBase64":
                    IBridgeWebViewKt.runOnMain(webView, ()-> SaveImageForBase64JSImpl.execute(context, jsonObject, callback));
                    return true;
                // 获取手机主从机 扫码
                case "scanForSlave":
                    IBridgeWebViewKt.runOnMain(webView, () -> ScanForSlaveJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 打开edge手势，单page
                case "enableEdgeBackGesture":
                    // The edge-gesture handlers take only the context and the callback, so any
                    // fields in msg are ignored. An unparsable msg still makes execute return
                    // false before this point is reached.
                    IBridgeWebViewKt.runOnMain(webView, ()-> EnableEdgeBackGestureJsImpl.execute(context, callback));
                    return true;
                // 关闭edge手势，单page
                case "disableEdgeBackGesture":
                    IBridgeWebViewKt.runOnMain(webView, ()-> DisableEdgeBackGestureJsImpl.execute(context, callback));
                    return true;
                // 印章相关
                // 印章 绑定云盾
                case "openSealBind":
                    // The three seal cases each use a separate handler class for bind, unbind and
                    // use. All three receive the full parsed message unchanged.
                    IBridgeWebViewKt.runOnMain(webView, () -> BindSealJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 印章 解绑云盾
                case "openSealUnbind":
                    IBridgeWebViewKt.runOnMain(webView, () -> UnBindSealJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 印章 使用
                case "openSealUse":
                    IBridgeWebViewKt.runOnMain(webView, () -> UseSealJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 以下为 定制模块
                // 流程节点 批量更多
                case "flowNodeBatch":
                    IBridgeWebViewKt.runOnMain(webView, () -> FlowNodebatchJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 开始录音
                case "startVoiceRecorder":
                    IBridgeWebViewKt.runOnMain(webView, () -> VoiceRecorderJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 获取位置
                case "getLocation":
                    IBridgeWebViewKt.runOnMain(webView, () -> LocationJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 获取当前位置和方向
                case "getCurLocation":
                    IBridgeWebViewKt.runOnMain(webView, () -> LocationOrientationJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 地图展示位置
                case "openLocation":
                    IBridgeWebViewKt.runOnMain(webView, () -> MapShowJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 文件和分享 相关
                // 预览文件
                case "previewFile":
                    IBridgeWebViewKt.runOnMain(webView, () -> PreviewFileJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 分享文件
                case "shareFile":
                    IBridgeWebViewKt.runOnMain(webView, () -> ShareFileJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 下载文件
                case "downloadFile":
                    IBridgeWebViewKt.runOnMain(webView, () -> DownLoadJsImpl.execute(context, jsonObject, callback));
                    return true;
                // 打印
                case "printData":
                    IBridgeWebViewKt.runOnMain(webView, () -> PrintJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 支持NFC
                case "startNfc":
                    IBridgeWebViewKt.runOnMain(webView, () -> NFCJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 扫码
                case "scanQRCode":
                    // scanQRCode and scanQRCodeForH5 go to two different handlers, ScanCodeJSImpl
                    // here and ScanQRCodeJSImpl below. Merging them would change which handler a
                    // page reaches.
                    IBridgeWebViewKt.runOnMain(webView, () -> ScanCodeJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 扫一扫
                case "scanQRCodeForH5":
                    IBridgeWebViewKt.runOnMain(webView, () -> ScanQRCodeJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 打开网页
                case "openWebview":
                    IBridgeWebViewKt.runOnMain(webView, () -> WebViewJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 页面标题设置相关
                case "setPageTitle":
                    IBridgeWebViewKt.runOnMain(webView, () -> {
                        String url = webView.getActualOriginUrl();
                        // Same URL fallback as startConversation: the title handler gets the
                        // origin URL, or the current URL when the origin is null or empty.
                        PageTitleJSImpl.execute(context, jsonObject, callback, TextUtils.isEmpty(url) ? webView.getUrl() : url);
                    });
                    return true;
                // 获取设备信息
                case "getDeviceInfo":
                    IBridgeWebViewKt.runOnMain(webView, () -> DeviceInfoJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 多功能页面 分享等
                case "shareOptions":
                    IBridgeWebViewKt.runOnMain(webView, () -> ShareOptionsJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 视频播放
                case "previewVideo":
                    IBridgeWebViewKt.runOnMain(webView, () -> PreviewVideoJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 刷新token
                case "refreshToken":
                    // Only this handler receives the view itself, cast to the Tencent SDK WebView,
                    // so it requires the bridge view to be that type. The cast happens inside the
                    // lambda when the task runs, and a ClassCastException there is not caught by
                    // this method's JSONException handler.
                    IBridgeWebViewKt.runOnMain(webView, () -> RefreshTokenJSImpl.execute(context, (WebView) webView, jsonObject, callback));
                    return true;
                // 无效的token
                case "invalidToken":
                    IBridgeWebViewKt.runOnMain(webView, () -> InvalidTokenJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 跳转到应用列表
                case "jumpToAppList":
                    IBridgeWebViewKt.runOnMain(webView, () -> JumpToAppListJSImpl.execute(context, jsonObject, callback));
                    return true;
                // 评论
                case "commentData":
                    IBridgeWebViewKt.runOnMain(webView, () -> DiscussJSImpl.execute(context, jsonObject, callback));
                    return true;
                // An unrecognised method name schedules nothing and is reported as not handled.
                default:
                    return false;
            }
        } catch (JSONException e) {
            // A malformed msg is only printed to the stack trace. The caller sees false, the same
            // as for an unknown method, and this method never invokes the callback.
            e.printStackTrace();
        }
        return false;
    }

}
