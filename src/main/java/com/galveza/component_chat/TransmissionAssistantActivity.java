/*
 * Shows a profile-style screen for the transfer assistant conversation: it loads the avatar passed
 * in the intent, shows two search entries when the stored "hasChat" flag is true, and opens either
 * message search or file and image history for a fixed target id. onCreate reads the enterprise id
 * from Cache and the avatar extra before calling init. init binds the views, loads the image and
 * then attaches click handlers through register. The title bar and body backgrounds are
 * transparent, while the activity background comes from the skin manager.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.skin.SkinManager;
import com.orhanobut.hawk.Hawk;

import io.rong.imlib.model.Conversation;

import com.bumptech.glide.Glide;

public class TransmissionAssistantActivity extends BaseActivity2 {
    private ImageView photoView;
    private LinearLayout searchMessageView,searchFileView;
    private String avatar, entId;
    /**
     * Fixed conversation id sent as "targetId" to both search screens.
     */
    private static final String targetId = "qy_single_transfer_assistant";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_chat_activity_transmission_assistant);

        // Read before init so that both intents carry the enterprise id; it may be null if the
        // cache holds nothing under this key.
        entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        // Read before init, since init uses it to decide whether to load an image.
        avatar = getIntent().getStringExtra("avatar");

        init();
    }

    private void openMessageSearch(View view) {
        if (!TextUtils.isEmpty(targetId)) {
            Intent intent = new Intent(TransmissionAssistantActivity.this, MessageSearchActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("title", AppResourceUtils.getResourceString(R.string.qy_chat_transfer_assistant));
            intent.putExtra("entId", entId);
            // Sends the numeric value of the private conversation type, not the enum itself.
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue());
            startActivity(intent);
            // Uses search_in as the enter animation; 0 gives no exit animation for this screen.
            overridePendingTransition(R.anim.search_in, 0);
        }else{
            showToast(AppResourceUtils.getResourceString(R.string.qy_resource_service_error));
        }
    }

    private void openFileImageHistory(View v){
        if (!TextUtils.isEmpty(targetId)) {
            Intent intent = new Intent(TransmissionAssistantActivity.this, FileImageHistoryActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("entId", entId);
            intent.putExtra("isGroup", false);
            startActivity(intent);
        }else{
            showToast(AppResourceUtils.getResourceString(R.string.qy_resource_service_error));
        }
    }

    private void init() {
        photoView = (ImageView) findViewById(R.id.chat_colleaguedetail_head_photo);
        searchMessageView = (LinearLayout) findViewById(R.id.chat_colleaguedeatail_search_history);
        searchFileView = (LinearLayout) findViewById(R.id.chat_colleaguedeatail_search_file);
        if (!TextUtils.isEmpty(avatar)) {
            // Skipped for a null or empty avatar, which leaves the layout's own image in place;
            // the placeholder is shown while loading.
            Glide.with(this).load(avatar).circleCrop().placeholder(R.drawable.user_circle).into(photoView);
        }

        // Search entries are only shown when chat is enabled
        searchMessageView.setVisibility(Hawk.get("hasChat", false) ? View.VISIBLE : View.GONE);
        // Both entries read the same flag, so they are shown or hidden together and stay hidden
        // when the flag was never stored.
        searchFileView.setVisibility(Hawk.get("hasChat", false) ? View.VISIBLE : View.GONE);

        // Must run after the view fields are assigned, because register calls methods on them.
        register();
    }

    private void register() {
        searchMessageView.setOnClickListener(view -> openMessageSearch(view));
        searchFileView.setOnClickListener(view -> openFileImageHistory(view));
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // An empty title on a transparent bar lets the layout show through.
        return new TitleBarConfig("").withBackGroundRes(R.color.all_transparent);
    }

    @Override
    public int activityBgResId() {
        // The background resource depends on the current skin.
        return SkinManager.Companion.getInstance().specialBgRes();
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }
}
