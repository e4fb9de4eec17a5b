/*
 * Turns named requests from the Flutter side into native screens and actions. navigateNativePage
 * switches on a method string, parses the argument with fastjson in most cases, and then calls
 * ARouter routes, module service utilities or local helpers. The image helpers load the picture
 * with Glide asynchronously, save it to get a Uri, and then open the chat picker or the share
 * screen. The account-switch helpers rewrite the cached User and its id keys, clear the org cache
 * and return to the main screen. Methods that match no case are posted on EventBus as a
 * FlutterChatPageEvent.
 */
package com.galveza.component_flutter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.FlutterChatPageEvent;
import com.altano.appresource.entity.event.SwitchUserEvent;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.util.Utils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FileUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galveza.db.entity.AyFile;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

public class NativePageRouter {
    /**
     * Request codes for the share and create-post screens, which are started for a result on the
     * Activity passed as context.
     */
    public static final int REQ_CODE_CREATE_POST = 1771;
    public static final int REQ_CODE_SHARE_POST = 1772;
    /**
     * For every case that parses obj, obj must be a JSON String, or the cast throws
     * ClassCastException; a null method throws NullPointerException at the switch. Exceptions here
     * are not caught except inside switchEntJumpToMainActivity and analyzeResult, and cases that
     * start screens for a result need context to be an Activity.
     */
    public static void navigateNativePage(Context context, String method, Object obj){

        switch (method){
            case "native_privacy"://打开 隐私权政策 原生页面
                AyPrivateServiceUtil.navigatePrivacyPage("隐私权政策", "privacy");
                break;
            case "native_to_colleague_detail"://原生查看同事信息页面
                // The JSON must carry "login_id" and "name".
                JSONObject param= JSONObject.parseObject((String) obj);
                AyPrivateServiceUtil.navigateColleagueDetailPage(param.getString("login_id"),param.getString("name"),false,true,"");
                break;
            case "native_account_trust_to_org"://自己认证后台添加受信任用户
                // Opens the org structure picker in single-select mode with both check flags off,
                // for a result with request code 4384.
                ARouter.getInstance().build("/organizationstructure/OrganizationStructureActivity")
                        .withBoolean("canCheck", false)
                        .withBoolean("canCheckRole", false)
                        .withBoolean("isRadio", true)
                        .navigation((Activity) context,4384
                        );
                break;
            case "native_qrcode_result"://作用 二维码结果处理
                // The "result" text is handed to the QR code module through analyzeResult.
                JSONObject resultObj= JSONObject.parseObject((String) obj);
                String result=resultObj.getString("result");
                analyzeResult(context,result);
                break;
            case "native_turn_link"://作用 链接转发到会话
                JSONObject shareObj= JSONObject.parseObject((String) obj);
                String title=shareObj.getString("title");
                String url=shareObj.getString("url");
                turnLink(title,url);
                break;
            case "map_show"://作用 地理位置展示
                JSONObject locationObj= JSONObject.parseObject((String) obj);

                // getDouble returns a boxed Double, so a missing key gives null, and that null is
                // passed to navigateMapView as is.
                Double latitude=locationObj.getDouble("latitude");
                Double longitude=locationObj.getDouble("longitude");
                String address=locationObj.getString("address");

                MapServiceUtil.navigateMapView(latitude,longitude,address,null,null);
                break;
            case "open_url"://作用 打开普通链接
                JSONObject urlObj = JSONObject.parseObject((String) obj);
                // The in-app web browser route opens only when chatLinkCheck returns false for the
                // url.
                if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(urlObj.getString("url"))) {

                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(urlObj.getString("url"));
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam)
                            .navigation();
                    }
                break;
            case "native_turn_image"://作用 图片转发
                JSONObject imgObj = JSONObject.parseObject((String) obj);
                turnImage(context,imgObj.getString("imagePath"));
                break;
            case "native_share_image"://作用 图片分享到圈动态
                JSONObject shareImgObj = JSONObject.parseObject((String) obj);
                shareImage(context,shareImgObj.getString("imagePath"));
                break;
            case "native_share_link"://作用 链接分享到圈动态
                JSONObject shareLinkObj = JSONObject.parseObject((String) obj);
                shareLink(context,shareLinkObj.getString("title"),shareLinkObj.getString("url"));
                break;
            case "native_share_file"://作用 文件分享到圈动态
                JSONObject shareFileObj= JSONObject.parseObject((String) obj);
                // fileSize arrives as a string and goes through Long.parseLong below: "2048" gives
                // 2048L, while null or "2 KB" throws NumberFormatException.
                String fileURL=shareFileObj.getString("fileUrl");
                String fileName=shareFileObj.getString("fileName");
                String fileSize=shareFileObj.getString("fileSize");
                ARouter.getInstance().build("/workworld/SharePostActivity")
                        .withString("fileURL",fileURL)
                        .withLong("fileSize",Long.parseLong(fileSize))
                        .withString("fileName",fileName)
                        .navigation((Activity) context,REQ_CODE_SHARE_POST);
                break;
            case "new_post"://作用 创建帖子
                // Carries no extras; its result comes back under REQ_CODE_CREATE_POST.
                ARouter.getInstance().build("/workworld/CreatePostActivity")
                        .navigation((Activity) context, REQ_CODE_CREATE_POST);

                break;

            case "native_switch_user_to_main"://作用 切换用户回到主页面
                // The raw JSON string is passed on, and the helper does the parsing.
                switchUserJumpToMainActivity(context,(String) obj);
                break;
            case "native_switch_ent_to_main"://作用 切换企业回到主页面
                switchEntJumpToMainActivity(context,(String)obj);
                break;
            case "native_re_login"://作用 跳转到登录页
                jumpToLoginPage(context);
                break;
            case "native_third_account"://作用 跳入第三方账号管理
                AyPrivateServiceUtil.navigateAccountOauthPage();
                break;

            case "native_download_file"://作用 下载文件
                JSONObject downloadFileObj= JSONObject.parseObject((String) obj);
               // A download goes straight to the file detail page, with no preview check.
               openFileDetail(context,generateFileInfo(downloadFileObj));
                break;
            case "native_open_file"://作用 打开文件

                // final so the anonymous callback below can read it.
                final AyFile content=generateFileInfo(JSONObject.parseObject((String) obj));

                // The preview lookup runs only when the file has a URL; otherwise a toast is
                // shown.
                if(content.getFileUrl()!=null) {
                    // Asynchronous call with three outcomes: a listed extension opens the UrlUtil
                    // preview, the fallback opens the encoded external viewer, and anything else
                    // opens the file detail page.
                    ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // A non-empty result is checked as a list of previewable extensions;
                            // an empty or null result takes the suffix-and-size fallback.
                            if (result != null && !result.equals("")) {
                                String fileType = content.getFileName();
                                try {
                                    // Takes the text after the last '.', so "report.PDF" gives
                                    // "PDF", lowercased below to "pdf". A name without a dot gives
                                    // lastIndexOf -1, so substring(0) keeps the whole name. A null
                                    // name throws inside the try, fileType stays null, and the
                                    // check below is skipped.
                                    fileType = content.getFileName().substring(content.getFileName().lastIndexOf('.') + 1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The extension must be a whole entry of the result list.
                                if (fileType != null && com.altano.base.utils.Utils.isListed(result, fileType.toLowerCase())) {
                                    // The return skips the detail-page fallback at the end of
                                    // onSuccess; 2233 is the request code passed to the H5
                                    // preview.
                                    String newUrl = UrlUtil.getPreViewUrl(content.getFileUrl(), content.getFileName());
                                    FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) context, false, newUrl, content, 2233, null);
                                    return;
                                }
                            } else {
                                // The fallback applies only when the suffix is in the
                                // support_file_suffix resource array.
                                if (Utils.checkSuffix(content.getFileName(), context.getResources().getStringArray(com.altano.appresource.R.array.support_file_suffix))) {
                                    // The size must be greater than 1 byte and below 10 * 1024 *
                                    // 1024 = 10,485,760 bytes: a 5,000,000-byte file passes, while
                                    // 1 byte or exactly 10,485,760 bytes fails.
                                    if (content.getFileSize() < 10 * 1024 * 1024L && content.getFileSize() > 1) {
                                        //支持的文件
                                        String newUrl = "https://preview.example/op/view.aspx?src=" + Uri.encode(content.getFileUrl().toString()) + "&wdMobileHost=2";
                                        FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) context, false, newUrl, content, 2233, null);
                                        return;
                                    }
                                }
                            }
                            // Reached when the extension is not listed, when the fallback suffix
                            // or size check fails, or when fileType is null.
                            NativePageRouter.openFileDetail(context,content);
                        }

                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                            // Shows the failure message carried by the ApiException.
                            ToastUtil.getInstance().showShortToast(e.message);
                        }
                    });

                }else {
                    ToastUtil.getInstance().showShortToast("文件链接为空");
                }
                break;
            default:
                // Unmatched methods are posted on EventBus with obj cast to String, so a
                // non-String argument throws ClassCastException here.
                EventBus.getDefault().post(new FlutterChatPageEvent(context, method, (String) obj));
                break;
        }
    }

    private static void jumpToLoginPage(Context context){
        // Requires a User cached under "CacheKey_USER", because it is modified straight away.
        User user=(User)Cache.get("CacheKey_USER");

        // The weak-password flag is cleared and written back before the shared cache and org cache
        // are cleared and the login route opens.
        user.setWeakPassword(false);

        Cache.put("CacheKey_USER", user);

        CleanCacheUtil.clearShareCache(context);
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

        ARouter.getInstance().build("/login/login").navigation();
    }

    private static void switchEntJumpToMainActivity(Context context,String obj){

        // Any failure in parsing or in the cached User is printed and swallowed, and the main
        // screen is then not opened.
        try {
            JSONObject param= JSONObject.parseObject(obj);


            String entId=param.getString("targetId");
            String entName=param.getString("targetEntName");
            User user=(User)Cache.get("CacheKey_USER");
            user.setEntId(entId);
            user.setEntName(entName);
            Cache.put("CacheKey_USER", user);

            // Mirror keys are kept in step with the updated User; here only the enterprise id
            // changes, and the user id is written back unchanged.
            Cache.put("CacheKey_USER_ID",user.getUserId());
            Cache.put("CacheKey_USER_ENT_ID",user.getEntId());


            OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

            RouterServiceUtil.jumpToMainActivity();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void switchUserJumpToMainActivity(Context context,String obj){
        // Posted before parsing, so the event goes out even if a later step throws; unlike the
        // enterprise switch, nothing here is caught.
        EventBus.getDefault().post(new SwitchUserEvent());
        JSONObject param= JSONObject.parseObject(obj);

        String userId=param.getString("targetId");
        String realName=param.getString("targetUserName");
        User user=(User)Cache.get("CacheKey_USER");
        user.setUserId(userId);
        user.setRealName(realName);
        Cache.put("CacheKey_USER", user);

        // Both id keys are refreshed after the user change; the enterprise id keeps its cached
        // value.
        Cache.put("CacheKey_USER_ID",user.getUserId());
        Cache.put("CacheKey_USER_ENT_ID",user.getEntId());

        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

        RouterServiceUtil.jumpToMainActivity();
    }

    private static void turnImage(Context context,String imagePath){
        // Glide loads the bitmap asynchronously, and each callback shows a toast with the captured
        // context on failure.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed( Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastUtils.showToast(context, "无法获取图片",4);
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is saved to get a file Uri; null means the save failed, and
                        // the same toast as a load failure is shown.
                        Uri fileUri = FileUtil.saveImageReturnUri(resource);

                        if (fileUri == null) {
                            ToastUtils.showToast(context, "无法获取图片",4);
                        } else {

                            ShareMsgEntity entity = new ShareMsgEntity();
                            entity.setmImageUri(fileUri);
                            // Type 0 marks an image share carrying a Uri; turnLink uses type 6
                            // with text and a title instead.
                            entity.setmType(0);
                       
                            ChatServiceUtil.navigateChatAddress(null,entity,null,null,null
                                    ,null,null,null,true,null,null,null);

                        }

                    }
                });
    }

    private static void shareImage(Context context,String imagePath){
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed( Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ToastUtils.showToast(context, "无法获取图片",4);
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Uri fileUri = FileUtil.saveImageReturnUri(resource);
                        if (fileUri == null) {
                            ToastUtils.showToast(context, "无法获取图片",4);
                        } else {
                            // The saved image's Uri string goes to the share screen as "sharePic",
                            // which is started for a result with REQ_CODE_SHARE_POST.
                            ARouter.getInstance().build("/workworld/SharePostActivity")
                                    .withString("sharePic",fileUri.toString())
                                    .navigation((Activity)context,REQ_CODE_SHARE_POST);

                        }

                    }
                });
    }
    private static void shareLink(Context context,String title,String url){
        // Needs no loading, so it navigates at once; context must be an Activity for the
        // for-result start.
        ARouter.getInstance().build("/workworld/SharePostActivity")
                .withString("linktitle",title)
                .withString("url",url)
                .navigation((Activity)context,REQ_CODE_SHARE_POST);
    }
    private static void turnLink(String title,String url){
        ShareMsgEntity entity = new ShareMsgEntity();
        entity.setmText(url);
        entity.setmTitle(title);
        // Type 6 carries the url as text plus a title, unlike the image share's type 0 with a Uri.
        entity.setmType(6);

        ChatServiceUtil.navigateChatAddress(null,entity,null,null,null
                ,null,null,null,true,null,null,null);

    }
    private static void analyzeResult(Context context,String result){
        try {
            // 二维码模块通过反射调用，避免直接依赖
            Class useClass=Class.forName(QRCODEUTIL);

            // Looks up the static method analyzeResult(Context, String) and invokes it with a null
            // receiver. If the class or method is absent, the exception is printed and nothing
            // else happens.
            Method method=useClass.getMethod("analyzeResult", Context.class, String.class);
            method.invoke(null,context,result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects the keys "fileUrl", "fileName" and "fileSize"; "1024" gives a size of 1024L, while a
     * missing or non-numeric size throws NumberFormatException.
     */
    private static AyFile generateFileInfo( JSONObject downloadFileObj){
        String fileURL=downloadFileObj.getString("fileUrl");
        String fileName=downloadFileObj.getString("fileName");
        String fileSize=downloadFileObj.getString("fileSize");
        return new AyFile(fileName,fileURL,Long.parseLong(fileSize));
    }
           
    /**
     * context is cast to Activity and passed to the file detail service with false and 0.
     */
    private static void openFileDetail(Context context,AyFile info){
        FileImageServiceUtil
                .getFileImageJumpService()
                .openFileDetail((Activity) context,false,info,0);
    }

    /**
     * Fully qualified class name that analyzeResult resolves at runtime with Class.forName.
     */
    private static final String QRCODEUTIL="com.galveza.qy_qrcode.qrcode.QRCodeUtils";
}
