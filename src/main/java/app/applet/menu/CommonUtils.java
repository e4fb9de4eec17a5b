/*
 * Registers an app-op logging callback and builds the locale tag and user-agent string shared by
 * web views. The callback is registered only in the main process; it logs each noted op with
 * either the op's message or the current call stack. getUserAgent combines the app version, read
 * with the context from getContext, with the tag from getLocaleTag. The locale is read from the
 * SDK singleton on every call, so both strings follow the current locale. No state is kept between
 * calls.
 */
package app.applet.menu;

import android.app.AppOpsManager;
import android.app.AsyncNotedAppOp;
import android.app.SyncNotedAppOp;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galveza.component.webview.ay.AppUtil;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.model.AppLocale;

import java.util.Arrays;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;

public class CommonUtils {

    public static void registerAppOpsCallback(Context context) {
        if (ProcessUtils.isMainProcess()) {
            // Registration needs API level 32 or higher; below that the method does nothing.
            if (Build.VERSION.SDK_INT > 31) {
                AppOpsManager.OnOpNotedCallback callback = new AppOpsManager.OnOpNotedCallback() {
                    public final void logNoted(String op, String stack) {
                        if (stack != null) {
                            // Spaces become line breaks, so the space-separated output of
                            // Arrays.toString prints one stack element per line.
                            LogUtils.dTag("CommonUtils", "Code : + " + op + " ======== 调用处 :\n" + stack.replaceAll(" ", "\n"));
                        }
                    }

                    @Override
                    public void onAsyncNoted(@NonNull AsyncNotedAppOp asyncNotedAppOp) {
                        // For asynchronous notes the op's message is logged, since the code that
                        // used the op is not on the current call stack.
                        logNoted(asyncNotedAppOp.getOp(), asyncNotedAppOp.getMessage());
                    }

                    @Override
                    public void onNoted(@NonNull SyncNotedAppOp syncNotedAppOp) {
                        // A new Throwable captures the current call stack, which for synchronous
                        // notes includes the code that used the op.
                        logNoted(syncNotedAppOp.getOp(), Arrays.toString(new Throwable().getStackTrace()));
                    }

                    @Override
                    public void onSelfNoted(@NonNull SyncNotedAppOp syncNotedAppOp) {
                        logNoted(syncNotedAppOp.getOp(), Arrays.toString(new Throwable().getStackTrace()));
                    }
                };
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(AppOpsManager.class);
                if (appOps != null) {
                    // The callback runs on the context's main executor, so logging happens on the
                    // main thread.
                    appOps.setOnOpNotedCallback(context.getMainExecutor(), callback);
                }
            }
        }
    }

    public static String getLocaleTag() {
        // Any locale name without a case below keeps the default zh-CN.
        AppLocale locale = ZendaFenSdk.Companion.getINSTANCE().getAppLocale();
        String languageTag = "zh-CN";
        switch (locale.getLocaleName()) {
            case ENGLISH:
                languageTag = "en-US";
                break;
            case TE_MIA:
                languageTag = "ta-IN";
                break;
            case INDIA:
                languageTag = "hi-IN";
                break;
            case IN_NI:
                languageTag = "id-ID";
                break;
            case MELA:
                languageTag = "ms-MY";
                break;
            case VIETNAM:
                languageTag = "vi-VN";
                break;
            case JAPAN:
                languageTag = "ja-JP";
                break;
            case KOREA:
                languageTag = "ko-KR";
                break;
            case MYANMAR:
                languageTag = "my-MM";
                break;
            case THAILAND:
                languageTag = "th-TH";
                break;
            case MAGYAR:
                languageTag = "hu-HU";
                break;
        }
        return languageTag;
    }

    /**
     * 获取带语言标识的 userAgent 构造
     */
    public static String getUserAgent() {
        // For example, version "5.2.0" with English gives
        // "/GalveZa/GalvezaVersion5.2.0/lan_en-US".
        String appVersion = AppUtil.getAppVersionName(getContext());
        return "/GalveZa/GalvezaVersion"
                + appVersion
                + "/lan_"
                + getLocaleTag();
    }

    /**
     * An exception from Utils.getApp() becomes null, which callers receive as the context.
     */
    public static Context getContext() {
        try {
            return Utils.getApp();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
