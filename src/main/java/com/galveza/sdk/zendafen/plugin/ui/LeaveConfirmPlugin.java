/*
 * Bridge plugins that set or clear a confirmation prompt shown when the user leaves the page.
 * Registration installs an "enableLeaveConfirm" and a "disableLeaveConfirm" instance on the same
 * web view. Enable reads the effects, title, content and button texts from the page's JSON, stores
 * a LeaveConfirm for the context in LeaveConfirmManager, and sets the page back mode. Disable
 * clears the stored configuration and sets the back mode the same way. For an AppCompatActivity
 * context, each instance clears the configuration on ON_DESTROY and stops observing.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import android.content.Context;
import android.text.TextUtils;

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
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager;
import com.galveza.sdk.zendafen.leaveconfirm.LeaveConfirmManager;
import com.galveza.sdk.zendafen.model.LeaveConfirm;

import app.common.util.resource.ResourceStrings;
import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaveConfirmPlugin implements IBridgePlugin, LifecycleEventObserver {

    public static final String TAG = "LeaveConfirmPlugin";

    public static final String ENABLE_LEAVE_CONFIRM_PLUGIN_NAME = "enableLeaveConfirm";
    public static final String DISABLE_LEAVE_CONFIRM_PLUGIN_NAME = "disableLeaveConfirm";

    public static final Companion Companion = new Companion();

    /**
     * Context of the hosting web view. It is the key under which LeaveConfirmManager and the
     * back-mode settings are stored.
     */
    @Nullable
    private final Context context;

    /**
     * Fixed action name that decides which branch execute runs.
     */
    @NonNull
    private final String action;

    public LeaveConfirmPlugin(@Nullable Context context, @NonNull String action) {
        this.context = context;
        this.action = action;
        // The observer added here stays attached until ON_DESTROY.
        addLifecycleObserver();
    }

    private void addLifecycleObserver(){
        if(this.context instanceof AppCompatActivity){
            ((AppCompatActivity)this.context).getLifecycle().addObserver(this);
        }
    }

    private void removeLifecycleObserver(){
        if(this.context instanceof AppCompatActivity){
            ((AppCompatActivity)this.context).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String pluginName, @Nullable String data, @Nullable IBridgeCallback iBridgeCallback) throws JSONException {
        if(TextUtils.equals(action, ENABLE_LEAVE_CONFIRM_PLUGIN_NAME)){
            JSONObject json = null;
            // A null data on the enable action skips all work but still reports success at the
            // end.
            if(data != null){
                json = new JSONObject(data);
            }

            if(null != json){
                JSONArray effectItemList = json.optJSONArray("effect");
                ArrayList<String> effects = new ArrayList<>();
                if(null != effectItemList){
                    // Reads at most indices 0 and 1 and skips empty strings. For example,
                    // ["back","","close"] yields only ["back"], because index 2 is never read.
                    for(int i = 0, len = effectItemList.length(); i < len && i <= 1; i++){
                        String item = effectItemList.optString(i);
                        if(item.length() > 0){
                            effects.add(item);
                        }
                    }
                }

                String title = json.optString("title");
                String content = json.optString("content");

                // Needs at least one effect and a non-empty title or content. Otherwise error 104
                // is returned and no state changes.
                if(effects.isEmpty() || (title.isEmpty() && content.isEmpty())){
                    if(null != iBridgeCallback){
                        iBridgeCallback.onError(104, ResourceStrings.getString(StringRes.invalidParams));
                    }
                    return true;
                }

                // These default button labels apply when the keys are absent.
                String confirmText = json.optString("confirmText", "确定");
                String cancelText = json.optString("cancelText", "取消");

                LeaveConfirm configuration = new LeaveConfirm(effects, title, content, confirmText, cancelText);
                // The back mode follows the gesture state: "none" when the edge back gesture is
                // off for this context, "close" when it is on. The disable branch uses the same
                // mapping.
                if(!EdgeBackGestureManager.Companion.getInstance().isEdgeBackGestureEnable(context)){
                    ZendaFenSdk.Companion.getINSTANCE().setPageBackMode(context,"none");
                }else{
                    ZendaFenSdk.Companion.getINSTANCE().setPageBackMode(context,"close");
                }
                // The new configuration replaces any previous one stored for this context.
                LeaveConfirmManager.Companion.getInstance().setLeaveConfirm(this.context, configuration);
            }
        } else if(TextUtils.equals(action, DISABLE_LEAVE_CONFIRM_PLUGIN_NAME)){
            // Disable restores the back mode from the gesture state before clearing the stored
            // configuration.
            ZendaFenSdk.Companion.getINSTANCE().setPageBackMode(context,
                    EdgeBackGestureManager.Companion.getInstance().isEdgeBackGestureEnable(context) ? "close" : "none");
            LeaveConfirmManager.Companion.getInstance().setLeaveConfirm(this.context, null);
        }

        // Reached by enable with valid or null data, by disable, and by any other action; each
        // reports the empty success params.
        if(null != iBridgeCallback){
            iBridgeCallback.onSuccess(BridgeDefaults.instance.getEmptyParams());
        }

        return true;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event){
            case ON_DESTROY:
                // Both registered instances observe the same Activity, so the configuration is
                // cleared once for each instance.
                LeaveConfirmManager.Companion.getInstance().setLeaveConfirm(this.context, null);
                removeLifecycleObserver();
                break;
            default:
                break;
        }
    }

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion{
        private Companion(){}

        public final void register(IBridgeWebView webView){
            // context stays null only when webView is null, and then neither instance is
            // registered.
            Context context = null;
            if(null != webView){
                context = IBridgeWebViewKt.getContext(webView);
            }
            if(null != webView){
                IBridgeWebViewKt.registerPlugin(webView,
                        ENABLE_LEAVE_CONFIRM_PLUGIN_NAME,
                        new LeaveConfirmPlugin(context, ENABLE_LEAVE_CONFIRM_PLUGIN_NAME));
            }

            if(null != webView){
                IBridgeWebViewKt.registerPlugin(webView,
                        DISABLE_LEAVE_CONFIRM_PLUGIN_NAME,
                        new LeaveConfirmPlugin(context, DISABLE_LEAVE_CONFIRM_PLUGIN_NAME));
            }
        }
    }
}
