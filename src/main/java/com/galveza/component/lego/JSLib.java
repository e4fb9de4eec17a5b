/*
 * Registers a list of JSTemplate classes on an AYWebView as named bridge handlers, and can also
 * apply a set of web view settings. A caller fills a JSLibConfig with setWebView and
 * setJSTemplates, often using getDefaultJSTemplates, and may call enableDefaultWebSettings. It
 * then passes the config to create, which runs build. build creates one instance per template
 * class and registers it under that template's JS name. Each later call from the page is turned
 * into a JsEntity and passed to that instance's jsToNative.
 */
package com.galveza.component.lego;

import android.annotation.SuppressLint;

import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.lego.core.JSTemplate;
import com.galveza.component.lego.core.JsEntity;
import com.galveza.component.lego.jsImpl.BindSealJSImpl;
import com.galveza.component.lego.jsImpl.BiometricJSImpl;
import com.galveza.component.lego.jsImpl.CallPhoneJSImpl;
import com.galveza.component.lego.jsImpl.CameraRecordingImpl;
import com.galveza.component.lego.jsImpl.ChooseFileJSImpl;
import com.galveza.component.lego.jsImpl.CloseActionJSImpl;
import com.galveza.component.lego.jsImpl.ContainQiChatJSImpl;
import com.galveza.component.lego.jsImpl.CurrentSearchTypeJSImpl;
import com.galveza.component.lego.jsImpl.DataAccessJsImpl;
import com.galveza.component.lego.jsImpl.DataHistoryJSImpl;
import com.galveza.component.lego.jsImpl.DatasourceJSImpl;
import com.galveza.component.lego.jsImpl.DebugJSImpl;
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
import com.galveza.component.lego.jsImpl.MagnifyingJSImpl;
import com.galveza.component.lego.jsImpl.MapShowJSImpl;
import com.galveza.component.lego.jsImpl.NFCJSImpl;
import com.galveza.component.lego.jsImpl.NextNodeUserJSImpl;
import com.galveza.component.lego.jsImpl.OpenChartDetailJSImpl;
import com.galveza.component.lego.jsImpl.OpenColleagueDetailJSImpl;
import com.galveza.component.lego.jsImpl.OpenFormDetailJSImpl;
import com.galveza.component.lego.jsImpl.OpenFormViewJSImpl;
import com.galveza.component.lego.jsImpl.OrgJSImpl;
import com.galveza.component.lego.jsImpl.PageTitleJSImpl;
import com.galveza.component.lego.jsImpl.PreviewFileJSImpl;
import com.galveza.component.lego.jsImpl.PreviewVideoJSImpl;
import com.galveza.component.lego.jsImpl.PrintJSImpl;
import com.galveza.component.lego.jsImpl.RefreshTokenJSImpl;
import com.galveza.component.lego.jsImpl.RichTextJSImpl;
import com.galveza.component.lego.jsImpl.SafetyBluetoothJSImpl;
import com.galveza.component.lego.jsImpl.SaveImageForBase64JSImpl;
import com.galveza.component.lego.jsImpl.ScanCodeJSImpl;
import com.galveza.component.lego.jsImpl.ScanForSlaveJSImpl;
import com.galveza.component.lego.jsImpl.ScanQRCodeJSImpl;
import com.galveza.component.lego.jsImpl.ShareDataJSImpl;
import com.galveza.component.lego.jsImpl.ShareDetailJSImpl;
import com.galveza.component.lego.jsImpl.ShareFileJSImpl;
import com.galveza.component.lego.jsImpl.ShareOptionsJSImpl;
import com.galveza.component.lego.jsImpl.ShowTileCloseJSImpl;
import com.galveza.component.lego.jsImpl.ShowTitleBarJSImpl;
import com.galveza.component.lego.jsImpl.StartConversationJSImpl;
import com.galveza.component.lego.jsImpl.TextJSImpl;
import com.galveza.component.lego.jsImpl.TheSearchJSImpl;
import com.galveza.component.lego.jsImpl.UnBindSealJSImpl;
import com.galveza.component.lego.jsImpl.UseSealJSImpl;
import com.galveza.component.lego.jsImpl.VoiceRecorderJSImpl;
import com.galveza.component.lego.jsImpl.WebViewJSImpl;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.ay.AYWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * OA H5 类库
 */

public class JSLib {

    /**
     * 私有化
     */
    private JSLib() {
    }

    /**
     * 创建lego
     *
     * @param JSLibConfig 配置对象
     */
    public static void create(JSLibConfig JSLibConfig) {
        // A null config does nothing. build is private, so passing a config to create is the only
        // way to register handlers.
        if (JSLibConfig != null) {
            JSLibConfig.build();
        }
    }

    /**
     * Each call returns a new mutable list, so a caller can add or remove classes before passing
     * it to setJSTemplates. Order matters: build keeps the first class that reports a given JS
     * name, so an earlier entry wins over a later one with the same name.
     */
    public static List<Class<? extends JSTemplate>> getDefaultJSTemplates() {
        List<Class<? extends JSTemplate>> list = new ArrayList<>();
        list.add(BiometricJSImpl.class);
        list.add(CameraRecordingImpl.class);
        list.add(ChooseFileJSImpl.class);
        list.add(ContainQiChatJSImpl.class);
        list.add(CurrentSearchTypeJSImpl.class);
        list.add(DownLoadJsImpl.class);
        list.add(JumpToAppListJSImpl.class);
        list.add(LocationJSImpl.class);
        list.add(LocationOrientationJSImpl.class);
        list.add(MapShowJSImpl.class);
        list.add(NFCJSImpl.class);
        list.add(OpenChartDetailJSImpl.class);
        list.add(OpenColleagueDetailJSImpl.class);
        list.add(PreviewFileJSImpl.class);
        list.add(PrintJSImpl.class);
        list.add(RefreshTokenJSImpl.class);
        list.add(SafetyBluetoothJSImpl.class);
        list.add(ScanCodeJSImpl.class);
        list.add(ScanQRCodeJSImpl.class);
        list.add(ShareFileJSImpl.class);
        list.add(ShareOptionsJSImpl.class);
        list.add(ShowTitleBarJSImpl.class);
        list.add(PageTitleJSImpl.class);
        list.add(StartConversationJSImpl.class);
        list.add(TheSearchJSImpl.class);
        list.add(VoiceRecorderJSImpl.class);
        list.add(WebViewJSImpl.class);
        list.add(DeviceInfoJSImpl.class);
        list.add(PreviewVideoJSImpl.class);
        list.add(InvalidTokenJSImpl.class);
        list.add(ShareDetailJSImpl.class);
        list.add(ScanForSlaveJSImpl.class);
        list.add(BindSealJSImpl.class);
        list.add(UnBindSealJSImpl.class);
        list.add(UseSealJSImpl.class);
        list.add(SaveImageForBase64JSImpl.class);
        list.add(DisableEdgeBackGestureJsImpl.class);
        list.add(EnableEdgeBackGestureJsImpl.class);
        list.add(DebugJSImpl.class);

        list.add(DiscussJSImpl.class);
        list.add(CallPhoneJSImpl.class);
        list.add(CloseActionJSImpl.class);
        list.add(ShowTileCloseJSImpl.class);
        list.add(DataAccessJsImpl.class);
        list.add(DataHistoryJSImpl.class);
        list.add(DatasourceJSImpl.class);
        list.add(TextJSImpl.class);
        list.add(RichTextJSImpl.class);
        list.add(ShareDataJSImpl.class);
        list.add(OpenFormDetailJSImpl.class);
        list.add(OpenFormViewJSImpl.class);
        list.add(OrgJSImpl.class);
        list.add(MagnifyingJSImpl.class);
        list.add(NextNodeUserJSImpl.class);
        // This is the last entry, so any later class that reports a name already used above is
        // skipped by build.
        list.add(FlowNodebatchJSImpl.class);

        return list;
    }


    /**
     * JSLib配置类，用于设置基础的webview等配置
     */
    public static class JSLibConfig {
        /**
         * jstemplate类列表
         */
        private List<Class<? extends JSTemplate>> templateList = new ArrayList<>();
        /**
         * 基础的AYWebView
         */
        private AYWebView ayWebView;

        /**
         * 是否启用默认的web配置
         */
        private boolean enableDefaultWebSettings;

        /**
         * 是否启用默认的web配置
         *
         * @return JSLibConfig
         */
        public JSLibConfig enableDefaultWebSettings(boolean enableDefaultWebSettings) {
            // build reads this flag when it runs, so set it before create. When it is false,
            // configWebSettings never runs and the web view keeps its existing settings.
            this.enableDefaultWebSettings = enableDefaultWebSettings;
            return this;
        }

        /**
         * 设置JSTemplate列表
         *
         * @param templateList 类列表
         * @return
         */
        public JSLibConfig setJSTemplates(List<Class<? extends JSTemplate>> templateList) {
            // The list is stored by reference, so build sees any changes made to it before create
            // is called. If it is set to null, build returns without registering anything.
            this.templateList = templateList;
            return this;
        }

        /**
         * 设置JSLib将基于的AYWebView
         *
         * @param webView AYWebView实例
         * @return
         */
        public JSLibConfig setWebView(AYWebView webView) {
            // If no web view is set, build returns early, so neither the settings nor any handler
            // is applied.
            this.ayWebView = webView;
            return this;
        }


        /**
         * Both a web view and a list are required. Settings are applied before any handler is
         * registered.
         */
        private void build() {
            if (ayWebView == null || templateList == null) {
                return;
            }
            if (enableDefaultWebSettings) {
                configWebSettings();
            }

            List<String> jsNameList = new ArrayList<>();
            // Each class is instantiated once here. The same instance serves every later call for
            // its name, so any state it keeps in fields carries over from one call to the next.
            for (Class<? extends JSTemplate> aClass : templateList) {
                try {
                    // Looks the class up again by name and calls its no-argument constructor. If
                    // that fails, for example because the class has no accessible no-argument
                    // constructor, the exception is caught below and only that class is skipped.
                    final Class<?> cla = Class.forName(aClass.getName());
                    final JSTemplate jsTemplate = (JSTemplate) cla.newInstance();
                    String jsName = jsTemplate.getJSName();
                    // 如果之前有相同jsname的类，则跳过
                    if (jsNameList.contains(jsName)) {
                        continue;
                    }
                    jsNameList.add(jsName);
                    // The lambda captures this template instance. The page's payload and the
                    // callback that answers it are passed through to invokeTemplate.
                    ayWebView.registerHandler(jsName, (data, callBack) -> invokeTemplate(jsTemplate, data, callBack));
                } catch (Exception e) {
                    // A failure here only prints a stack trace. The loop continues, and no handler
                    // is registered for the class that failed.
                    e.printStackTrace();
                }
            }
        }

        /**
         * JSONObject.wrap turns a Map into a JSONObject and leaves a JSONObject unchanged. Any
         * other input, such as a String, array, collection or null, does not wrap to a JSONObject,
         * so the template gets an empty one. For example, the payload "abc" reaches the template
         * as {}. A new JsEntity is created for every call.
         */
        private void invokeTemplate(JSTemplate jsTemplate, Object data, JsBridgeNativeCallBack callback) {
            Object wrap = JSONObject.wrap(data);
            JSONObject obj = wrap instanceof JSONObject ? (JSONObject) wrap : new JSONObject();
            JsEntity jsEntity = new JsEntity();
            // The context is obtained from the same web view through the bridge helper, so every
            // template runs against the view it was registered on.
            jsEntity.setWebView(ayWebView).setData(obj).setCallBack(callback).setContext(IBridgeWebViewKt.getContext(ayWebView));
            jsTemplate.jsToNative(jsEntity);
        }


        /**
         * 设置Web配置
         */
        @SuppressLint("SetJavaScriptEnabled")
        private void configWebSettings() {
            // Assigning to the Tencent WebView type compiles because AYWebView is a subclass of
            // it. That is why the remove call below works directly on it.
            WebView webView = this.ayWebView;
            if (webView == null) {
                return;
            }
            //预防js攻击
            webView.removeJavascriptInterface("searchBoxJavaBridge_");

            // The settings object belongs to this same web view, so every change below applies to
            // the pages it loads.
            WebSettings webSettings = ayWebView.getSettings();
            //启用js
            webSettings.setJavaScriptEnabled(true);
            //启用缓存
            webSettings.setAppCacheEnabled(true);
            // 默认缓存策略
            webSettings.setCacheMode(-1);
            //启用数据库
            webSettings.setDatabaseEnabled(true);
            //允许file://协议下访问其他资源
            webSettings.setAllowFileAccess(true);
            //设置布局算法
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            //设置 WebView 是否应该支持多个窗口。
            webSettings.setSupportMultipleWindows(true);
            //设置是否启用插件，这些插件可以在需要的情况下被激活
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Together with setBlockNetworkImage(false) further down, images from the network are
            // fetched and shown as pages load.
            webSettings.setLoadsImagesAutomatically(true);
            // 加载后，自适应屏幕
            webSettings.setLoadWithOverviewMode(true);

            // Pinch zoom is turned on here, while setDisplayZoomControls(false) below hides the
            // on-screen zoom buttons.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            // 设置WebView是否支持缩放
            webSettings.setSupportZoom(true);
            //设置WebView是否使用显示屏幕缩放按钮
            webSettings.setDisplayZoomControls(false);
            // 设置WebView是否保存密码与表格数据
            webSettings.setSavePassword(false);
            // Both password saving and form-data saving are turned off, so the web view does not
            // store what the user types into forms.
            webSettings.setSaveFormData(false);
            //设置如果网页比可查看范围窄时是否自动展开适应范围
            webSettings.setUseWideViewPort(true);

            // 设置js打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            //设置是否禁止从网络（通过http和https URI schemes访问的资源）下载图像资源
            webSettings.setBlockNetworkImage(false);

            //设置webview是否使用其WebView支持安全内容和不安全内容的模式。
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // 启用DOM存储
            webSettings.setDomStorageEnabled(true);

        }
    }
}
