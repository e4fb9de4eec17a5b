/*
 * Pins a home-screen shortcut for the page in a WebBrowserParam. execute builds a ShortcutEntity
 * whose extra data is a JSON string holding the URL, the business flag, the enterprise id and, if
 * present, the serialized AppletInfo. A business H5 app uses its app id and its own icon; an
 * external link uses the MD5 of its URL and a fixed link icon. On API 25 and above ShortcutHelper
 * first checks whether the shortcut is already pinned; older devices use the install broadcast.
 * showShortcutTips shows a permission hint that the user can turn off, then a success toast.
 */
package app.menu.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.ayplatform.models.ShortcutEntity;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.encrypt.HashEncryptUtils;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;

import app.applet.menu.ShortcutHelper;

/**
 * 添加到桌面快捷方式
 **/

public class AddShortcutMenuItem extends GlobalMenuItem {

    public AddShortcutMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }


    @Override
    public void execute() {
        if (params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
            ShortcutEntity entity = new ShortcutEntity();
            //快捷方式数据
            JSONObject jsonExtra = new JSONObject();
            // These keys are stored as-is in the entity's extra data, so anything that reads the
            // shortcut back must use the same names.
            jsonExtra.put("Url", webBrowserParam.getUrl());//h5网址
            jsonExtra.put("BusinessH5", webBrowserParam.isBusinessH5());
            jsonExtra.put("AppletEntId", webBrowserParam.getEntId());
            AppletInfo appletInfo = webBrowserParam.getAppletInfo();
            // Defaults when appletInfo is null: an empty id and name, the "qy-earth" icon and the
            // #4680ff color.
            String shortcutId = "";//应用id
            String columnName = "";//应用名
            String iconName = "qy-earth";
            String color = "#4680ff";
            if (appletInfo != null) {
                shortcutId = appletInfo.getAppId();
                columnName = appletInfo.getName();
                iconName = appletInfo.getIconName();
                color = appletInfo.getIconColor();
                // AppletInfo is nested as a JSON string inside the JSON object, not as a nested
                // object.
                jsonExtra.put("AppletInfo", JSON.toJSONString(appletInfo));
            }
            // Serialized once, after all puts, so any key added below this line would not reach
            // the shortcut.
            String extraJson = jsonExtra.toJSONString();
            Bitmap bitmap;
            if (webBrowserParam.isBusinessH5()) {//应用
                // An app with no AppletInfo or with an empty app id has no id to pin under, so a
                // warning toast shows and nothing is added.
                if (TextUtils.isEmpty(shortcutId)) {
                    ToastUtil.getInstance().showToast(R.string.qy_app_shortcut_add_fail_tips, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                entity.setShortcutId(shortcutId);
                entity.setShortcutName(columnName);
                entity.setExtraData(extraJson);
                bitmap = ShortcutHelper.getInstance().createIconBitmap(context, iconName, color);
            } else {//外链
                // Hashing the URL gives the same link the same id every time, so on API 25 and
                // above pinning it again is caught as already pinned.
                entity.setShortcutId(HashEncryptUtils.getMD5String(webBrowserParam.getUrl()));
                // An empty page title falls back to the generic "link" string as the shortcut
                // name.
                entity.setShortcutName(TextUtils.isEmpty(webBrowserParam.getUrlTitle()) ? AppResourceUtils.getResourceString(R.string.qy_resource_link) : webBrowserParam.getUrlTitle());
                entity.setExtraData(extraJson);
                bitmap = ShortcutHelper.getInstance().createIconBitmap(context, "链接", "#4680ff");
            }
            //添加到桌面快捷方式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // If already pinned, only a warning toast shows; no tips are shown and nothing is
                // added.
                if (ShortcutHelper.getInstance().isShortcutPinned(entity)) {
                    ToastUtil.getInstance().showToast(R.string.qy_app_shortcut_added_tips, ToastUtil.TOAST_TYPE.WARNING);
                } else {
                    // The tips and the success toast appear before the add call, whatever the add
                    // then does.
                    showShortcutTips(context);
                    ShortcutHelper.getInstance().addShortcut(entity, bitmap);
                }
            } else {
                showShortcutTips(context);
                ShortcutHelper.getInstance().installShortcutBroadcast(entity, bitmap);
            }
        }
    }


    /**
     * Shows the dialog only while the user has not chosen "don't remind"; the success toast at the
     * end shows in both cases.
     */
    public static void showShortcutTips(Context context) {
        // The MMKV flag "shortcut_show_tips" defaults to true; only the positive button sets it to
        // false.
        if (MMKV.defaultMMKV().decodeBool("shortcut_show_tips", true)) {
            final AlertDialog tipsDialog = new AlertDialog(context);
            tipsDialog.setMessage(context.getString(R.string.qy_app_applet_dialog_shortcut_permission_title));
            tipsDialog.setMessageExtra(context.getString(R.string.qy_app_applet_dialog_shortcut_permission_tips), 15.0F);
            tipsDialog.getMessageView().setGravity(Gravity.CENTER);
            tipsDialog.setPositiveButton(context.getString(R.string.qy_resource_not_remind), view -> {
                MMKV.defaultMMKV().encode("shortcut_show_tips", false);
                tipsDialog.dismiss();
            });
            // Closes the dialog, then opens the shortcut help page under BaseInfo.URL in
            // WebBrowserActivity through ARouter.
            tipsDialog.setNegativeButton(context.getString(R.string.qy_app_applet_dialog_know_detail), view -> {
                tipsDialog.dismiss();
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(BaseInfo.URL + "/microapp/h5/setting-help");//添加快捷方式帮助
                Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam);
                // RxResult needs a FragmentActivity; any other context falls back to plain ARouter
                // navigation.
                if (context instanceof FragmentActivity) {
                    RxResult.in((FragmentActivity) context).start(postcard, null);
                } else {
                    postcard.navigation();
                }
            });
        }
        ToastUtil.getInstance().showToast(R.string.qy_app_shortcut_add_tips, ToastUtil.TOAST_TYPE.SUCCESS);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.qy_app_applet_dialog_add_home_shortcut);
    }


    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("添加到桌面");
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.color_fb8c31);
    }
}
