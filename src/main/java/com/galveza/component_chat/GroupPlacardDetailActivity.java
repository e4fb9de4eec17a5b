/*
 * Shows one group announcement from the intent's "item": its title, a line with the creator and
 * the time, and a description with clickable links and colleague mentions. When "can_action" is
 * true, a title bar button opens a bottom sheet for pinning, unpinning and deleting. Both server
 * actions find the group in the local database to get its enterprise ID, then call ChatService and
 * treat the reply "ok" as success. A successful delete finishes with RESULT_OK and a "delete"
 * flag. A successful pin change flips settop on the local item and sets topChange, and finish
 * turns that into RESULT_OK.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.LinkMethod;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.api.ChatApiConfig;
import com.galveza.component_chat.api.StatusOkMapper;
import com.galveza.component_chat.api.StatusOkStringMapper;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.view.AlertDialog;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.alibaba.android.arouter.launcher.ARouter;

public class GroupPlacardDetailActivity extends BaseActivity2 {

    private TextView sub_info;
    private AYTextView desc;
    /**
     * Read from "can_action"; when it is true, init adds the R.id.action button.
     */
    private boolean isCreator;
    /**
     * init reads its fields at once, so the intent must carry "item".
     */
    private GroupPlacardMessage item;
    /**
     * Set only after a pin change is confirmed; finish reports RESULT_OK when it is set.
     */
    private boolean topChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_group_placard_detail);
        isCreator = getIntent().getBooleanExtra("can_action", false);
        item = getIntent().getParcelableExtra("item");
        init();
    }

    private void init() {
        sub_info = findViewById(R.id.sub_info);
        desc = findViewById(R.id.desc);
        desc.setmText(item.getDesc());

        // The title bar starts with an empty title, and this gives it the announcement's title.
        setTitle(item.getTitle());
        sub_info.setText(item.getCreator_name() + "      " + item.getCreated_at());
        if (isCreator && getTitleBarConfig() != null) { // 是创建者，则有删除操作
            TitleBarConfig titleBarConfig = getTitleBarConfig();
            titleBarConfig.withRightAction(new ActionBean(R.id.action, R.string.icon_more));
            setTitleConfig(titleBarConfig);
        }

        // LinkMethod makes spans in desc clickable, and setAvi sends each click to onDescLinkClick
        // with its data, entId and type.
        desc.setMovementMethod(LinkMethod.getInstance());
        desc.setAvi((data, entId, type) -> {
            onDescLinkClick(data, entId, type);
        });
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String event) {
        super.onBarActionClick(view, id, event);
        if (id == R.id.action) { // 操作
            createAlertDialog();
        }
    }

    // type 0 is a web link, anything else is a colleague mention
    private void onDescLinkClick(String data, String entId, int type) {
        if (type == 0) {
            // A web link opens in the in-app browser only when chatLinkCheck returns false; when
            // it returns true, nothing more is done here.
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(data)) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(data);
                webBrowserParam.setUrlTitle(AppResourceUtils.getResourceString(this, R.string.qy_resource_link));
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();
            }
        } else {
            entId = entId.trim();
            // entId is trimmed before use, and the first character of the mention text is dropped,
            // e.g. "@Ann" gives the name "Ann".
            AyPrivateServiceUtil.navigateColleagueDetailPage(entId, data.substring(1),
                    false, true, "");
        }
    }

    private void createAlertDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View convertView = View.inflate(dialog.getContext(), R.layout.qy_chat_placard_detail_dialog, null);
        TextView top = convertView.findViewById(R.id.action_top);
        TextView delete = convertView.findViewById(R.id.action_delete);
        TextView cancal = convertView.findViewById(R.id.action_cancel);
        // settop "0" means not pinned, so the label offers pinning; any other value offers
        // unpinning.
        top.setText(item.getSettop().equals("0") ? AppResourceUtils.getResourceString(this, R.string.qy_chat_pin) : AppResourceUtils.getResourceString(this, R.string.qy_chat_unpin));
        top.setOnClickListener(v -> {
            onTopActionClick(dialog, v);
        });
        delete.setOnClickListener(v -> {
            showDeleteConfirmDialog(dialog, v);
        });
        cancal.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(convertView);
        dialog.show();
    }

    private void onTopActionClick(BottomSheetDialog dialog, View v) {
        setTopPlacard();
        dialog.dismiss();
    }

    /**
     * The bottom sheet is closed first. The dialog's cancel button only dismisses it, and its
     * confirm button runs the delete.
     */
    private void showDeleteConfirmDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        AlertDialog confirmDialog = new AlertDialog(this);
        confirmDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_resource_hint));
        confirmDialog.setTipTextGravity(Gravity.CENTER);
        confirmDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_chat_delete_placard_tips));
        confirmDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), view -> confirmDialog.dismiss());
        confirmDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), view -> onDeleteConfirmClick(confirmDialog, view));
    }

    private void onDeleteConfirmClick(AlertDialog dialog, View v) {
        deletePlacard();
        dialog.dismiss();
    }

    private void deletePlacard() {
        // The progress indicator is hidden again by both callbacks, including the local data-error
        // path that calls onFail directly.
        showProgress();
        String group_id = item.getGroup_id();
        String place_id = item.getId();

        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(AppResourceUtils.getResourceString(R.string.qy_resource_delete_failed));
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                hideProgress();
                // After StatusOkMapper only the text "ok" counts as success; any other reply shows
                // the failure toast and the screen stays open.
                if (data.equals("ok")) {
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    // The "delete" extra tells the caller to remove this announcement from its
                    // list.
                    GroupPlacardDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                    showToast(AppResourceUtils.getResourceString(R.string.qy_resource_delete_success));
                    finish();
                } else {
                    showToast(AppResourceUtils.getResourceString(R.string.qy_resource_delete_failed));
                }
            }
        };

        boolean isChatInterface = ChatApiConfig.isChatInterface;
        // The enterprise ID for the request comes from the locally stored group; when no group
        // matches, the failure callback reports a data error and no request is sent.
        AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(group_id)).querySingle();
        if (group == null) {
            callback.onFail(new ApiException(AppResourceUtils.getResourceString(R.string.qy_chat_data_error)));
            return;
        }
        Rx.req(RetrofitManager.create(ChatService.class).deleteGroupPlacard(group.getEntId(), group_id, place_id)).map(new StatusOkMapper()).cast(String.class).subscribe(callback);
    }

    private void setTopPlacard() {

        String group_id = item.getGroup_id();
        String place_id = item.getId();

        // top is true when the item is now unpinned, so the request sends "true" to pin; e.g.
        // settop "1" sends "false".
        boolean top = item.getSettop().equals("0");
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(AppResourceUtils.getResourceString(R.string.qy_chat_action_failed));
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                if (data.equals("ok")) {
                    topChange = true;
                    // settop flips only after the server confirms, e.g. "1" becomes "0" and the
                    // unpin-success toast is shown.
                    item.setSettop(item.getSettop().equals("0") ? "1" : "0");
                    showToast(item.getSettop().equals("0") ? AppResourceUtils.getResourceString(R.string.qy_chat_unpin_success) : AppResourceUtils.getResourceString(R.string.qy_chat_pin_success));
                } else {
                    showToast(AppResourceUtils.getResourceString(R.string.qy_chat_action_failed));
                }
            }
        };

        boolean isChatInterface = ChatApiConfig.isChatInterface;
        AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(group_id)).querySingle();
        if (group == null) {
            callback.onFail(new ApiException(AppResourceUtils.getResourceString(R.string.qy_chat_data_error)));
            return;
        }
        Rx.req(RetrofitManager.create(ChatService.class).updateGroupPlacard(group.getEntId(), group_id, place_id, top ? "true" : "false")).map(new StatusOkStringMapper()).cast(String.class).subscribe(callback);
    }

    @Override
    public void finish() {
        // The result is set only when the pin state changed; otherwise any result set earlier is
        // left unchanged.
        if (topChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
