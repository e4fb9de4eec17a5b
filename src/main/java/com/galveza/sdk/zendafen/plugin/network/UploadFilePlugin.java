package com.galveza.sdk.zendafen.plugin.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.network.RxHttpManager;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadFilePlugin implements IBridgePlugin, LifecycleEventObserver {

    public static final String PLUGIN_NAME = "uploadFile";
    public static final String TAG = "UploadFilePlugin";
    public static final Companion Companion = new Companion();

    /**
     * Context of the hosting web view. Lifecycle tracking happens only when it is an
     * AppCompatActivity.
     */
    @Nullable
    private final Context context;

    /**
     * Without a context, no lifecycle observer is added, so ON_DESTROY never triggers the
     * RxHttpManager reset for this instance.
     */
    public UploadFilePlugin() {
        this(null);
    }

    public UploadFilePlugin(@Nullable Context context) {
        this.context = context;
        // The observer added here stays attached until onStateChanged removes it on ON_DESTROY.
        if (this.context instanceof AppCompatActivity) {
            ((AppCompatActivity) this.context).getLifecycle().addObserver(this);
        }
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String pluginName, @Nullable String event, @Nullable IBridgeCallback callback) throws JSONException {
        // A non-null event that is not valid JSON throws JSONException; a null event gets error
        // 104.
        JSONObject data = event != null ? new JSONObject(event) : null;
        if (data == null) {
            if (callback != null) {
                callback.onError(104, ResourceStrings.getString(StringRes.invalidParams));
            }
            return true;
        }
        String url = data.optString("url");
        String filePath = data.optString("filePath");
        String name = data.optString("name");
        if (url.isEmpty() || !filePath.startsWith("ayfile://user")) {
            if (callback != null) {
                callback.onError(104, ResourceStrings.getString(StringRes.invalidParams));
            }
            return true;
        }
        JSONObject headerJSON = data.optJSONObject("header");
        Map<String, String> headers = new HashMap<>();
        if (headerJSON != null) {
            // Header entries whose string value is empty are dropped. Non-string values are sent
            // in their text form.
            for (java.util.Iterator<String> iterator = headerJSON.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = headerJSON.optString(key);
                if (value.length() > 0) {
                    headers.put(key, value);
                }
            }
        }

        // The path is converted without checking that the file exists.
        File file = new File(FileSystemManager.Companion.getInstance().toRealPath(filePath));
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        RequestBody requestFile =
                RequestBody.Companion.create(file, MediaType.Companion.get("application/octet-stream"));
        multipartBody.addFormDataPart("file", file.getName(), requestFile);

        JSONObject formDataJSON = data.optJSONObject("formData");
        if (formDataJSON != null) {
            // Extra form fields are added after the file part, and empty values are skipped as
            // with headers.
            for (java.util.Iterator<String> iterator = formDataJSON.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = formDataJSON.optString(key);
                if (value.length() > 0) {
                    multipartBody.addFormDataPart(key, value);
                }
            }
        }

        // The outcome reaches the page only through the callback given to RxHttpManager. name is
        // passed on as read, which is empty when absent.
        RxHttpManager.Companion.getInstance().uploadFile(url, name, headers, multipartBody.build(), callback);

        // Returns before the upload has finished.
        return true;
    }

    @Nullable
    public final Context getContext() {
        return context;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // Called on the shared RxHttpManager instance when the observed Activity is
                // destroyed.
                RxHttpManager.Companion.getInstance().reset();
                if (this.context instanceof AppCompatActivity) {
                    ((AppCompatActivity) this.context).getLifecycle().removeObserver(this);
                }
                break;
            default:
                break;
        }
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            // context stays null only when webView is null, and then nothing is registered.
            Context context = null;
            if (null != webView) {
                context = IBridgeWebViewKt.getContext(webView);
            }
            if (null != webView) {
                // The literal "uploadFile" equals PLUGIN_NAME.
                IBridgeWebViewKt.registerPlugin(webView, "uploadFile", new UploadFilePlugin(context));
            }
        }
    }
}
