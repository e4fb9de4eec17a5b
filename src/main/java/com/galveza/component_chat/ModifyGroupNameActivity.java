/*
 * Edits a group's name and saves it through the group service when the title bar's save action is
 * tapped. onCreate fills the field with the current name and puts the cursor at its end.
 * onBarActionClick sends the save action to save(), which checks the name, shows progress, and on
 * success refreshes the cached group info before returning the name to the caller.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ResultStringMapper;
import com.galveza.component_chat.chatapi.GroupService;

/**
 * Renames a group (extras group_id, group_name, entId). Saving sends the new name; on success the
 * group is refreshed and the name goes back as "discussName" with RESULT_OK.
 */
public class ModifyGroupNameActivity extends BaseActivity2 {
    private EditText nameEdit;
    private String groupId;
    private String entId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_modify_group_name)
                .withRightAction(new ActionBean(R.id.action, R.string.qy_resource_save, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_modify_group_name);
        groupId = getIntent().getStringExtra("group_id");
        entId = getIntent().getStringExtra("entId");
        nameEdit = findViewById(R.id.modify_group_name_edit);
        String name = getIntent().getStringExtra("group_name");
        nameEdit.setText(name);
        // Cursor goes after the last character; a missing name leaves the field empty with the
        // cursor at 0.
        nameEdit.setSelection(name == null ? 0 : name.length());
    }

    @Override
    public void onBarActionClick(@Nullable android.view.View view, @Nullable Integer actionId, @Nullable String text) {
        // Only the save action id is handled here; every other bar action goes on to the base
        // class.
        if (actionId != null && actionId == R.id.action) {
            save();
        } else {
            super.onBarActionClick(view, actionId, text);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // A name of only spaces trims to empty and is rejected with a warning before any request
        // is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showToast(R.string.qy_chat_group_name_empty, ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        showProgress();
        // The response is mapped by ResultStringMapper; both onSuccess and onFail hide the
        // progress shown just above.
        Rx.req(RetrofitManager.create(GroupService.class).updateGroup(entId, groupId, name), new ResultStringMapper())
                .subscribe(new AyResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        hideProgress();
                        // Group info is refreshed before finishing; the trimmed name, not the raw
                        // field text, is what goes back to the caller.
                        ChatConstants.refreshGroupInfo(entId, groupId);
                        Intent data = new Intent();
                        data.putExtra("discussName", name);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        // On failure the screen stays open with the typed name, so the user can
                        // save again.
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }
}
