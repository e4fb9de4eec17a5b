/*
 * A screen for writing a group announcement with a title, a body and a pin switch. onCreate loads
 * the layout, reads the group id from the intent and runs init, which binds the fields and
 * registers the activity as their text watcher so both lengths stay capped. Tapping the title
 * bar's text action runs writeGroupPlacard. It validates the input, finds the enterprise id in the
 * local group row, and posts the announcement. On success it sends the returned message into the
 * group conversation, records its id through ChatService, and finishes with RESULT_OK.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.GroupPlacardMapper;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class WriteGroupPlacardActivity extends BaseActivity2 implements TextWatcher {
    private EditText title, desc;
    private SwitchButton placardSettop;
    /**
     * Group id from the "targetId" extra, used both as the group id in the request and as the
     * target of the group conversation message.
     */
    private String targetId;
    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void init() {
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        placardSettop = findViewById(R.id.placard_settop);

        // Both fields share one watcher; afterTextChanged checks both lengths whichever field
        // changed.
        title.addTextChangedListener(this);
        desc.addTextChangedListener(this);
    }

    private void writeGroupPlacard() {
        String stitle = title.getText().toString();
        String sdesc = desc.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so a title of spaces still passes.
        if (TextUtils.isEmpty(stitle) || TextUtils.isEmpty(sdesc)) {
            showToast(R.string.qy_work_world_send_content_empty);
            return;
        }

        // Progress is shown before the local lookup, because the missing-group path also goes
        // through callback.onFail, which hides it.
        showProgress();

        String gid = targetId;
        // The pin state is sent as the string "true" or "false".
        String settop = placardSettop.isChecked() ? "true" : "false";

        AyResponseCallback<GroupPlacardMessage> callback = new AyResponseCallback<GroupPlacardMessage>() {

            @Override
            public void onFail(ApiException e) {
                // Every failure hides the spinner and shows the exception's message, and the
                // screen stays open so the user can retry.
                super.onFail(e);
                hideProgress();
                showToast(e.message);
            }

            @Override
            public void onSuccess(GroupPlacardMessage groupPlacardMessage) {
                super.onSuccess(groupPlacardMessage);
                hideProgress();
                // A null mapped result is treated as a failed send: only a toast is shown and the
                // screen stays open.
                if (groupPlacardMessage != null) {
                    // The returned announcement is wrapped as a group conversation message so
                    // members see it in the chat.
                    Message message = Message.obtain(targetId, Conversation.ConversationType.GROUP, groupPlacardMessage);
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, null);
                    // Records the new announcement id for this group after the message is sent.
                    ChatService.updateGroupPlacard(targetId, groupPlacardMessage.getId());
                    showToast(AppResourceUtils.getResourceString(WriteGroupPlacardActivity.this, R.string.qy_chat_send_success));
                    // RESULT_OK tells the caller that a new announcement was published.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(AppResourceUtils.getResourceString(WriteGroupPlacardActivity.this, R.string.qy_chat_send_failed));
                }
            }
        };

        final boolean connecting = ChatService.connecting;
        // Single-row DBFlow query on the local group table; its enterprise id is a required
        // request parameter.
        final AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(gid)).querySingle();
        if (group == null) {
            callback.onFail(new ApiException(AppResourceUtils.getResourceString(R.string.qy_chat_data_error)));
            return;
        }

        // The HTTP response is mapped by GroupPlacardMapper and cast to GroupPlacardMessage, and
        // only then reaches the callback.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class).postGroupPlacard(group.getEntId(), gid, stitle, sdesc, settop))
                .map(new GroupPlacardMapper())
                .cast(GroupPlacardMessage.class).subscribe(callback);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The right-hand text action carries the id R.id.action, which onBarActionClick checks to
        // trigger publishing.
        return new TitleBarConfig(R.string.qy_chat_release_new_placard)
                .withRightAction(new ActionBean(R.id.action, R.string.qy_resource_release, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer ration, @Nullable String key) {
        super.onBarActionClick(view, ration, key);
        // Only that action publishes; other title bar clicks are left to the superclass.
        if (ration == R.id.action) {
            writeGroupPlacard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_group_placard_write);

        // getStringExtra returns null when the extra is absent.
        targetId = getIntent().getStringExtra("targetId");

        init();
    }

    /**
     * Unused; the caps are applied only after each edit, in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the title at 50 chars and the body at 1000. Pasting 60 chars into the title keeps
        // the first 50 and puts the cursor at position 50. The setText call fires this watcher
        // again, but the length is now 50, so nothing more changes.
        String stitle = title.getText().toString();
        String sdesc = desc.getText().toString();

        if (stitle.length() > 50) {
            stitle = stitle.substring(0, 50);
            title.setText(stitle);
            title.setSelection(50);
        }

        // Same rule for the body: anything past 1000 chars is cut and the cursor moves to the end.
        if (sdesc.length() > 1000) {
            sdesc = sdesc.substring(0, 1000);
            desc.setText(sdesc);
            desc.setSelection(1000);
        }
    }
}
