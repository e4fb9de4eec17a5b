/*
 * Creates home-screen shortcuts that reopen WelcomeActivity with the action shortcutStartEntity, a
 * shortcut id and an extra-data JSON string. Later it turns such a launch intent into a
 * web-browser route. addShortcut pins through ShortcutManager on API 26 and up, skipping ids
 * already pinned, and sends the launcher INSTALL_SHORTCUT broadcast below that. Both paths fall
 * back to the app icon, converted by drawableToBitmapSized, when no bitmap is given;
 * createIconBitmap can supply that bitmap by drawing an icon-font glyph on a coloured circle. One
 * instance is shared through a holder class, and its ShortcutManager is null below API 25.
 */
package app.applet.menu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.altano.activity.WelcomeActivity;
import com.android.ayplatform.models.ShortcutEntity;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.fontlib.DynamicIconTextView;
import com.wkjack.rxresultx.RxResult;

import java.util.Iterator;
import java.util.List;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

public class ShortcutHelper {

    /**
     * Null below API 25; requestPinShortcut and getPinnedShortcuts, the only methods using it,
     * check for null first.
     */
    public final ShortcutManager shortcutManager;

    public static class InstanceHolder {
        /**
         * Created when the holder class is first used, which the JVM does once and thread-safely;
         * Utils.getApp() must already be initialised by then.
         */
        public static ShortcutHelper instance = new ShortcutHelper();
    }

    public static ShortcutHelper getInstance() {
        return InstanceHolder.instance;
    }

    public ShortcutHelper() {
        if (isShortcutManagerSupported()) {
            shortcutManager = Utils.getApp().getSystemService(ShortcutManager.class);
        } else {
            shortcutManager = null;
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // Keeps the drawable's intrinsic size, and redraws into ARGB_8888 unless a
        // BitmapDrawable's own bitmap can be returned.
        return drawableToBitmapSized(drawable, 0, 0, null);
    }

    public Bitmap drawableToBitmapSized(Drawable drawable, int reqWidth, int reqHeight, final Bitmap.Config config) {
        if (drawable == null) {
            return null;
        }

        // A non-positive request falls back to the intrinsic size; for example, reqWidth 0 on a
        // 96x96 icon gives width 96.
        int width = reqWidth > 0 ? reqWidth : drawable.getIntrinsicWidth();
        int height = reqHeight > 0 ? reqHeight : drawable.getIntrinsicHeight();

        if ((drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) {
                return null;
            }
            // With no config requested, or a matching one, the bitmap is reused or scaled; with a
            // different config it falls through and is redrawn in that config.
            if (config == null || bitmap.getConfig() == config) {
                if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
                    // This is the drawable's own bitmap, not a copy.
                    return bitmap;
                }
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }

        // The bounds are saved and restored around drawing, so the temporary 0,0,width,height
        // bounds do not change where the drawable draws elsewhere.
        final Rect originalBounds = drawable.copyBounds();
        Bitmap bitmap = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        return bitmap;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public boolean requestPinShortcut(ShortcutEntity entity, Bitmap bitmap) {
        // False means nothing was requested; true also covers an id that is already pinned.
        if (shortcutManager == null || entity == null) {
            return false;
        }
        // 判断是否已经存在
        if (isShortcutPinned(entity)) {
            return true;
        }
        Intent intent = null;
        // When pinning is not supported, the shortcut is built with an empty Intent instead of the
        // WelcomeActivity one.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            intent = new Intent(Utils.getApp(), WelcomeActivity.class);
            intent.setAction("shortcutStartEntity");
            intent.putExtra("shortcutId", entity.getShortcutId());
            intent.putExtra("shortcutExtraData", entity.getExtraData());
        }
        // setShortLabel rejects an empty label, so a blank name becomes "shortcut".
        String shortcutName = TextUtils.isEmpty(entity.getShortcutName()) ? "shortcut" : entity.getShortcutName();
        Bitmap icon = bitmap;
        if (icon == null) {
            Drawable defaultIcon = AppUtils.getAppIcon();
            icon = drawableToBitmap(defaultIcon);
        }
        ShortcutInfo shortcut = new ShortcutInfo.Builder(Utils.getApp(), entity.getShortcutId())
                .setShortLabel(shortcutName)    // 快捷方式名称
                .setIcon(Icon.createWithBitmap(icon))   // 快捷方式图标
                // 设置快捷方式意图
                .setIntent(intent != null ? intent : new Intent())
                .build();
        // 生成快捷方式意图
        Intent result = shortcutManager.createShortcutResultIntent(shortcut);
        // The result intent is wrapped as an immutable broadcast with request code 0, which the
        // system sends only after the user confirms the pin.
        PendingIntent callback = PendingIntent.getBroadcast(Utils.getApp(), 0, result, PendingIntent.FLAG_IMMUTABLE);
        shortcutManager.requestPinShortcut(shortcut, callback.getIntentSender());

        // True means the pin was requested, not that the user accepted it.
        return true;
    }

    /**
     * Unlike requestPinShortcut, this path does not check for an existing shortcut or a blank
     * name.
     */
    public boolean installShortcutBroadcast(ShortcutEntity shortcutEntity, Bitmap bitmap) {
        if (shortcutEntity == null) {
            return false;
        }
        Bitmap icon = bitmap;
        if(icon==null) {
             Drawable logo=AppUtils.getAppIcon();
             icon=drawableToBitmap(logo);
        }
        Intent shortcut = new Intent(Utils.getApp(), WelcomeActivity.class);
        shortcut.setAction("shortcutStartEntity");
        shortcut.putExtra("shortcutId", shortcutEntity.getShortcutId());
        shortcut.putExtra("shortcutExtraData", shortcutEntity.getExtraData());
        // The launch intent starts in a new task and stays out of the recents list.
        shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Intent shortcutIntent=new Intent();
        // Launchers that handle this broadcast read the icon, target intent and name from these
        // extras.
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,shortcutEntity.getShortcutName());
        Utils.getApp().sendBroadcast(shortcutIntent);

        // True only says the broadcast was sent; no confirmation comes back.
        return true;
    }

    // 检查设备是否支持ShortcutManager
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N_MR1)
    public final boolean isShortcutManagerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public boolean isShortcutIntent(Intent intent) {
        // Matches the action that both shortcut builders set on their launch intents.
        return intent != null && intent.getAction() != null && intent.getAction().equals("shortcutStartEntity");
    }

    public boolean isToScanIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("toScan", false);
    }

    public boolean addShortcut(ShortcutEntity entity, Bitmap bitmap) {
        // API 26 and up pins through the singleton and turns any exception into false; lower
        // levels use the broadcast, whose exceptions propagate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return ShortcutHelper.getInstance().requestPinShortcut(entity, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else {
            return  ShortcutHelper.getInstance().installShortcutBroadcast(entity,bitmap);
        }

    }

    // 获取已经创建的快捷方式列表
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public List<ShortcutInfo> getPinnedShortcuts() {
        // Null means either unsupported or a failed query; isShortcutPinned treats both like an
        // empty list.
        if (shortcutManager == null) {
            return null;
        }
        try {
            return shortcutManager.getPinnedShortcuts();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 将字体图标绘制在彩色圆形背景上，生成快捷方式图标
    public Bitmap createIconBitmap(final Context context, String name, String color) {
        try {
            // The view is never attached. It is measured with UNSPECIFIED specs so that it takes
            // the natural size of a white 24dp glyph, then laid out and captured through its
            // drawing cache.
            DynamicIconTextView iconTextView = new DynamicIconTextView(context);
            iconTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            iconTextView.setIconWithColor(name, "#ffffff");
            iconTextView.setGravity(Gravity.CENTER);
            iconTextView.setTextSize( TypedValue.COMPLEX_UNIT_DIP,24);
            iconTextView.setDrawingCacheEnabled(true);
            iconTextView.setVisibility(View.INVISIBLE);
            iconTextView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconTextView.layout(0, 0, iconTextView.getMeasuredWidth(),
                    iconTextView.getMeasuredHeight());
            Bitmap b = Bitmap.createBitmap(iconTextView.getDrawingCache());
            // The target is twice the glyph size: a 40x40 glyph gives an 80x80 circle of radius
            // 40, with the glyph drawn at 20,20 so it sits centred.
            Bitmap target = Bitmap.createBitmap(
                    b.getWidth() * 2, b.getHeight() * 2,
                    b.getConfig());
            Canvas c = new Canvas(target);
            Paint paint = new Paint();
            // An empty colour uses the default #4680ff; an unparsable colour makes parseColor
            // throw, and the catch turns that into null.
            if (TextUtils.isEmpty(color)) {
                paint.setColor(Color.parseColor("#4680ff"));
            } else {
                paint.setColor(Color.parseColor(color));
            }
            c.drawCircle(target.getWidth() / 2.0f, target.getHeight() / 2.0f,
                    target.getWidth() / 2.0F, paint);
            c.drawBitmap(b, target.getWidth() / 4.0F, target.getHeight() / 4.0F, null);
            // b is a separate copy, so its pixels survive after the cache is destroyed.
            iconTextView.destroyDrawingCache();
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 检查是否已经存在
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public boolean isShortcutPinned(ShortcutEntity entity) {
        List<ShortcutInfo> shortcuts = getPinnedShortcuts();
        if (shortcuts == null || shortcuts.isEmpty()) {
            return false;
        }
        Iterator<ShortcutInfo> it = shortcuts.iterator();
        while (it.hasNext()) {
            ShortcutInfo shortcutInfo = it.next();
            // Matches on id alone, so a pinned shortcut with a different label still counts.
            if (shortcutInfo.getId().equals(entity.getShortcutId())) {
                return true;
            }
        }
        return false;
    }

    public void openQrCodeScanner() {
        Postcard postcard = ARouter.getInstance().build("/qrcode/CameraScanActivity");
        postcard.withString("analysisType", "");
        postcard.withBoolean("needAlbumAction", true);
        postcard.navigation();
    }

    public void handleShortcutIntent(Context context, Intent intent) {
        openWebBrowserFromShortcut(context, intent, true);
    }

    public void openWebBrowserFromShortcut(Context context, Intent intent, boolean isShortcutIntent) {
        // With isShortcutIntent false the action check is skipped, and any intent that carries the
        // extra-data JSON is accepted.
        if (isShortcutIntent && !isShortcutIntent(intent)) {
            return;
        }
        String extraData = intent.getStringExtra("shortcutExtraData");
        // A missing extra is null, and fastjson's parseObject returns null for null text, so
        // nothing opens.
        JSONObject jsonObject = JSON.parseObject(extraData);
        if (jsonObject != null) {
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            // Keys are capitalised: Url, BusinessH5 and AppletEntId, plus AppletInfo, which is
            // read as a string and parsed again into an AppletInfo.
            webBrowserParam.setUrl(jsonObject.getString("Url"));
            webBrowserParam.setBusinessH5(jsonObject.getBooleanValue("BusinessH5"));
            webBrowserParam.setEntId(jsonObject.getString("AppletEntId"));
            // Business H5 pages need applet info; without it the method returns without
            // navigating.
            if (webBrowserParam.isBusinessH5()) {
                AppletInfo appletInfo = JSON.parseObject(jsonObject.getString("AppletInfo"), AppletInfo.class);
                if (appletInfo == null) {
                    return;
                }
                webBrowserParam.setAppletInfo(appletInfo);
                webBrowserParam.setAppId(appletInfo.getAppId());
                webBrowserParam.setAppType(appletInfo.getAppType());
            }
            Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity");
            postcard.withParcelable("webBrowserParam", webBrowserParam);
            // From a FragmentActivity the route starts through RxResult with no result handler;
            // otherwise ARouter navigates directly.
            if (context instanceof FragmentActivity) {
                RxResult.in((FragmentActivity) context).start(postcard, null);
            } else {
                postcard.navigation();
            }
        }
    }

}
