/*
 * Keeps offline web packages on disk and hands their files to the web view, as one shared
 * instance. init stores the settings and points OfflinePackageUtil at files/offline_web, and
 * startInitTask, checkPackage and clean all work inside that folder. Those three queue their work
 * on a single background thread, so startup cleanup, installs and deletions run one at a time in
 * call order. An install downloads into download.zip, unpacks into next, moves next in as cur,
 * writes the version file last and then loads the package's rules into OfflineResourceRuleManager,
 * while getOfflineRes only asks the configured matcher.
 */
package com.galveza.hybrid.offline;

import android.content.Context;
import android.text.TextUtils;

import com.altano.base.httplib.RetrofitManager;
import com.galveza.hybrid.offline.info.OfflineResourceInfo;
import com.galveza.hybrid.offline.log.Logger;
import com.galveza.hybrid.offline.log.OfflineWebLog;
import com.galveza.hybrid.offline.matcher.BisNameMatcher;
import com.galveza.hybrid.offline.utils.OfflineFileUtils;
import com.galveza.hybrid.offline.utils.OfflinePackageUtil;
import com.blankj.utilcode.util.Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline H5 packages: the server lists the packages of its web apps (napi/m/thirdParty/appAssets);
 * each newer one is downloaded and unpacked in the background, and the app's web pages are then
 * served from the device (getOfflineRes, through the matcher) instead of the network.
 */
public class OfflineWebManager {

    private static final String TAG = "OfflineWebManager";
    private static final OfflineWebManager INSTANCE = new OfflineWebManager();

    /**
     * One thread runs the queued tasks in the order they were submitted, so an install and a
     * clean, or two installs of the same package, never touch the folder at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts as empty settings so isDebug, getLogger and getOfflineRes still answer before init:
     * false, null and null.
     */
    private OfflineParams params = new OfflineParams();

    public static OfflineWebManager getInstance() {
        return INSTANCE;
    }

    public OfflineWebManager init(OfflineParams params) {
        this.params = params == null ? new OfflineParams() : params;
        Context context = Utils.getApp();
        OfflinePackageUtil.setResDir(new File(context.getFilesDir(), "offline_web").getAbsolutePath());
        return this;
    }

    public boolean isDebug() {
        return params.debug;
    }

    public Logger getLogger() {
        return params.logger;
    }

    /** Drops the leftovers of interrupted installs and loads the rules of the installed packages. */
    public void startInitTask() {
        executor.execute(() -> {
            // Only folders count as packages; listFiles gives null when the folder is missing, for
            // example before the first install.
            File[] packages = new File(OfflinePackageUtil.getResDir()).listFiles(File::isDirectory);
            if (packages == null) {
                return;
            }
            for (File dir : packages) {
                // next and download.zip exist only while an install is running, so finding them
                // here means one was cut off; cur is kept, so the old package keeps serving.
                OfflineFileUtils.delete(new File(dir, "next"));
                new File(dir, "download.zip").delete();
                // Reloads the rules of each package found, so the installed version serves again
                // after a restart.
                OfflineResourceRuleManager.getInstance()
                        .putRules(dir.getName(), OfflinePackageUtil.getPackageAssets(dir.getName()));
            }
        });
    }

    /** Installs the listed package in the background when its version differs from the installed one. */
    public void checkPackage(OfflineResourceInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBisName()) || TextUtils.isEmpty(info.getDist())) {
            return;
        }
        String bisName = info.getBisName();
        // The versions are compared as text: any difference, newer or older, triggers an install.
        if (String.valueOf(info.getVersion()).equals(OfflinePackageUtil.getVersion(bisName))) {
            return;
        }
        // The check runs on the caller's thread and only the install is queued, so two calls made
        // before the first install ends queue two installs, which run one after the other.
        executor.execute(() -> install(bisName, info.getDist(), String.valueOf(info.getVersion())));
    }

    private void install(String bisName, String dist, String version) {
        File dir = new File(OfflinePackageUtil.getBisDir(bisName));
        File zip = new File(dir, "download.zip");
        File next = new File(dir, "next");
        try {
            dir.mkdirs();
            Request request = new Request.Builder().url(dist).build();
            try (Response response = RetrofitManager.getRetrofitBuilder().getOkHttpClient().newCall(request).execute()) {
                // This return still passes through finally, which deletes the zip, and the
                // installed cur is left as it was.
                if (!response.isSuccessful() || response.body() == null) {
                    OfflineWebLog.e(TAG, "download failed " + response.code() + " " + dist);
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // Removes a half-unpacked next left by an earlier failed attempt, so old files do not
            // mix into the new package.
            OfflineFileUtils.delete(next);
            OfflineFileUtils.unzip(zip, next);
            File cur = new File(dir, "cur");
            OfflineFileUtils.delete(cur);
            // On failure cur is already gone but the version file still holds the old version, so
            // a later check with the new version tries again.
            if (!next.renameTo(cur)) {
                OfflineWebLog.e(TAG, "cannot install " + bisName);
                return;
            }
            // The version is written only after cur is in place, so an install that stops earlier
            // is retried on the next check.
            try (OutputStream out = new FileOutputStream(new File(dir, "version"))) {
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
            OfflineResourceRuleManager.getInstance().putRules(bisName, OfflinePackageUtil.getPackageAssets(bisName));
            OfflineWebLog.i(TAG, "installed " + bisName + " " + version);
        } catch (Exception e) {
            // Every failure, including a zip entry refused by unzip, is only logged; the caller of
            // checkPackage is never told.
            OfflineWebLog.e(TAG, e);
        } finally {
            // Runs on every path, so download.zip never outlives the install task.
            zip.delete();
        }
    }

    /** The offline copy of url requested by the page pageUrl; null to load it from the network. */
    public WebResourceResponse getOfflineRes(String pageUrl, String url) {
        // The matcher is read on each call, so one set by a later init takes effect at once.
        BisNameMatcher matcher = params.matcher;
        return matcher == null ? null : matcher.matching(pageUrl, url);
    }

    /** Removes every installed package and its rules. */
    public void clean() {
        executor.execute(() -> {
            OfflineResourceRuleManager.getInstance().clean();
            // No folder filter here, so stray files in the folder are removed as well.
            File[] packages = new File(OfflinePackageUtil.getResDir()).listFiles();
            if (packages != null) {
                for (File dir : packages) {
                    OfflineFileUtils.delete(dir);
                }
            }
        });
    }
}
