/*
 * Shows a bottom menu of choices sent by the page and reports which one was tapped. The event
 * JSON's "itemList" array becomes the menu entries, with a localized cancel entry appended when
 * missing. The menu is shown on the main thread through BottomMenu. Each tap sends {"tapIndex":
 * index} to the callback. The static register installs it under "showActionSheet".
 */
package com.galveza.sdk.zendafen.plugin.ui;

import androidx.annotation.Nullable;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;

import app.common.util.resource.ResourceStrings;
import app.theme.res.StringRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web容器:显示操作菜单
 */
public final class ActionSheetPlugin implements IBridgePlugin {

    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String pluginName, @Nullable String event, @Nullable IBridgeCallback callback) throws JSONException {
        JSONObject data = event != null ? new JSONObject(event) : null;
        List<CharSequence> itemList = new ArrayList<>();
        // When event is null, itemList stays empty and no cancel entry is added, so BottomMenu
        // receives an empty list.
        if (null != data){
            JSONArray array = data.optJSONArray("itemList");
            if (null != array){
                int length = array.length();
                for (int i = 0; i < length; i++){
                    // Non-string array items are shown in their text form.
                    String item = array.optString(i);
                    itemList.add(item);
                }
            }
            // Cancel is appended only when absent. For example, ["A","B"] becomes
            // ["A","B",cancel], and tapping cancel reports tapIndex 2.
            if (!itemList.contains(ResourceStrings.getString(StringRes.cancel))){
                itemList.add(ResourceStrings.getString(StringRes.cancel));
            }
        }
        if (null != webView){
            // BottomMenu receives a copy of the list rather than itemList itself.
            IBridgeWebViewKt.runOnMain(webView, () -> BottomMenu.show(new ArrayList<>(itemList))
                    .setOnMenuItemClickListener((brs, text, index) -> {
                        // The callback can fire once per tap, because the listener stays attached
                        // to the menu.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("tapIndex", index);
                        } catch (JSONException e) {
                        }
                        if (null != callback){
                            callback.onSuccess(json);
                        }
                        return false;
                    }));
        }
        // With a null web view no menu is shown and the callback is never called.
        return true;
    }

    public static final String PLUGIN_NAME = "showActionSheet";
    public static final Companion Companion = new Companion();

    public static final void register(IBridgeWebView webView) {
        Companion.register(webView);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void register(IBridgeWebView webView) {
            // A null web view is ignored and nothing is registered.
            if (null != webView) {
                IBridgeWebViewKt.registerPlugin(webView, PLUGIN_NAME, new ActionSheetPlugin());
            }
        }
    }
}
