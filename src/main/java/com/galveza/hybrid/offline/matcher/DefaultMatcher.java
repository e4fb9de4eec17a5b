/*
 * Decides whether a web resource request can be answered from a locally stored offline package.
 * From the page address it picks a directory under the resource root whose name appears in the
 * page path. It loads that directory's rules from the in-memory rule cache, or from the package
 * assets when the cache has none, and takes the first rule whose path occurs in the requested URL.
 * When that rule's MIME type is supported and the file exists under the directory's "cur" folder,
 * it returns a 200 response that streams the file. Any other outcome returns null, so the request
 * goes to the network.
 */
package com.galveza.hybrid.offline.matcher;

import android.net.Uri;
import android.text.TextUtils;

import com.galveza.hybrid.offline.OfflineResourceRuleManager;
import com.galveza.hybrid.offline.info.OfflineResourceRuleInfo;
import com.galveza.hybrid.offline.log.OfflineWebLog;
import com.galveza.hybrid.offline.utils.MimeTypeUtils;
import com.galveza.hybrid.offline.utils.OfflineFileUtils;
import com.galveza.hybrid.offline.utils.OfflinePackageUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMatcher implements BisNameMatcher {
    private static final String TAG = "DefaultMatcher";

    @Override
    public WebResourceResponse matching(String context, String url) {
        if (TextUtils.isEmpty(context) || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = null;
        String mapping = null;
        // name of the resource directory contained in the page path
        String matchString = null;
        try {
            uri = Uri.parse(context);
            mapping = uri.getPath();
            if (!TextUtils.isEmpty(mapping)) {
                // Slashes become dashes so the path can be tested against directory names by
                // substring; page path "/shop/home" becomes "-shop-home", which contains
                // directories named "shop", "home" or "shop-home".
                mapping = mapping.replace("/", "-");
                File file = new File(OfflinePackageUtil.getResDir());
                if (file.exists()) {
                    //get names list
                    File[] files = file.listFiles(File::isDirectory);
                    if (files != null && files.length > 0) {
                        for (File temp : files) {
                            if (mapping.contains(temp.getName())) {
                                matchString = temp.getName();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse and file errors are logged and swallowed, leaving matchString unset so the
            // method falls through to return null.
            OfflineWebLog.e(TAG, e);
        }
        if (uri != null && mapping != null && !OfflineFileUtils.isSpaceString(matchString)) {
            //Find the matching folder path
            String bisDir = OfflinePackageUtil.getBisDir(matchString);
            List<OfflineResourceRuleInfo> offlineResources = OfflineResourceRuleManager.getInstance().getRules(matchString);
            // A missing or empty cache entry triggers a read from the package assets, and the
            // result is cached under the same name so later requests skip that read.
            if (offlineResources == null || offlineResources.isEmpty()) {
                OfflineWebLog.d(TAG, "'getRules' return empty, use 'getPackageAssets' get assets");
                //read rules from the package assets
                offlineResources = OfflinePackageUtil.getPackageAssets(matchString);
                //put memory cache
                OfflineResourceRuleManager.getInstance().putRules(matchString, offlineResources);
            }

            OfflineResourceRuleInfo offlineResourceInfo = null;
            for (OfflineResourceRuleInfo temp : offlineResources) {
                // Template variable processing {{prefixPath}}
                temp.setPath(temp.getPath().replace("{{prefixPath}}", ""));
                // A plain substring test in list order, so an earlier, shorter rule path can claim
                // a URL that a later rule describes more exactly.
                if (url.contains(temp.getPath())) {
                    offlineResourceInfo = temp;
                    break;
                }
            }

            //Only intercept when a rule matches
            if (offlineResourceInfo != null) {
                //Check that the mimeType is supported
                if (!MimeTypeUtils.checkIsSupportMimeType(offlineResourceInfo.getMimeType())) {
                    OfflineWebLog.d(TAG, "it's not support mimetype, use remote url: " + url);
                    return null;
                }
                // For bisDir "/res/shop" and rule path "js/app.js" this gives
                // "/res/shop/cur/js/app.js".
                String localPath = bisDir + File.separator + "cur" + File.separator + offlineResourceInfo.getPath();
                if (new File(localPath).exists()) {
                    InputStream remoteIn = OfflineFileUtils.getInputStream(new File(localPath).getAbsolutePath());
                    // Returning null lets the WebView load the remote URL instead of failing the
                    // request.
                    if (remoteIn == null) {
                        OfflineWebLog.d(TAG, "file found but it's null, use remote url: " + url);
                        return null;
                    } else {
                        Map<String, String> responseHeaders = new HashMap<>(2);
                        // Allowing any origin lets cross-origin page scripts read the local file
                        // as they could the remote one.
                        responseHeaders.put("Access-Control-Allow-Origin", "*");
                        responseHeaders.put("Access-Control-Allow-Headers", "Content-Type");
                        // The open stream is handed to the response for the WebView to read, and
                        // the charset is fixed to UTF-8 whatever the MIME type.
                        WebResourceResponse response = new WebResourceResponse(offlineResourceInfo.getMimeType(), "UTF-8", 200, "success", responseHeaders, remoteIn);
                        OfflineWebLog.d(TAG, "file found local path,use local file: " + new File(localPath).getAbsolutePath());
                        return response;
                    }
                }
            }
            // Reached when no rule matched or the local file is missing; an unsupported MIME type
            // or a null stream returns earlier.
            OfflineWebLog.d(TAG, "file not found, use remote url: " + url);
        }
        return null;
    }
}
