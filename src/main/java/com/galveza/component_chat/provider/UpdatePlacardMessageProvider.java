/*
 * Renders app-upgrade announcements as a centered item with the announcement text and two buttons.
 * One button opens the app's version update page. The other asks the server whether a newer
 * version exists, then shows the update dialog or a toast. The context field is shared by all of
 * these: newView and each button click overwrite it, and checkVersion, its callbacks and
 * showVersionDialog read it, so the context of the last clicked view is the one used. Taps, long
 * presses and the selection menu on the item body are forwarded and handled through the message
 * actions.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UpdateManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.SystemUtil;
import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.models.UpdatePlacardMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

@ProviderTag(messageContent = UpdatePlacardMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = true)
public class UpdatePlacardMessageProvider extends IContainerItemProvider.MessageProvider<UpdatePlacardMessage> {
    /**
     * Set on every newView call and on each button click from the clicked view, and used by the
     * button actions and the version check. It is cast
     * to BaseActivity in the callbacks, so it must be one.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup parent) {
        this.context = context;
        View view = View.inflate(context, ChatResources.layout.item_update_placard_message, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View v, int position, UpdatePlacardMessage data, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.title.setText(data.getMsg());
        // A fresh ActionListener is set on both buttons at each bind, and it tells the two buttons
        // apart by the clicked view's id.
        holder.lookAll.setOnClickListener(new ActionListener());
        holder.updateImmediately.setOnClickListener(new ActionListener());
        // Body taps and long presses go to checkClickListener when it is present; otherwise a long
        // press returns false.
        holder.root.setOnClickListener(mView -> {
            if (checkClickListener != null) {
                checkClickListener.onClick(mView, position, message);
            }
        });
        holder.root.setOnLongClickListener(mView -> {
            if (checkClickListener != null) {
                return checkClickListener.onLongClick(mView, message);
            }
            return false;
        });
        SelectBind selectBind = new SelectBind(holder.root, message);
        // Menu options are rebuilt from the message on each request, and the selection is cleared
        // after the chosen action runs.
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, v.getContext(), message.getMessage());
                SelectHelp selectTextHelp = SelectManager.getInstance().get();
                if (selectTextHelp != null) {
                    selectTextHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * Left empty; the buttons and the root listener handle all interaction.
     */
    @Override
    public void onItemClick(View view, int position, UpdatePlacardMessage data, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(UpdatePlacardMessage data) {
        // Null data or empty text falls back to the fixed announcement label.
        if (data != null && !TextUtils.isEmpty(data.getMsg())) {
            return new SpannableString(data.getMsg());
        }
        return new SpannableString("升级公告");
    }

    public static class ViewHolder {
        View root;
        TextView title;
        TextView lookAll;
        TextView updateImmediately;

        ViewHolder(View root) {
            this.root = root.findViewById(ChatResources.id.root);
            this.title = root.findViewById(ChatResources.id.title);
            this.lookAll = root.findViewById(ChatResources.id.look_all);
            this.updateImmediately = root.findViewById(ChatResources.id.update_immediately);
        }
    }

    /**
     * Clicks that FastClickUtil reports as a rapid repeat are dropped. For any other click, the
     * context is taken from the clicked view before either action runs, so the version check and
     * the dialog use the screen that holds this item. The version-page callback ignores its
     * result.
     */
    class ActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!FastClickUtil.isFastDoubleClick()) {
                context = v.getContext();
                if (v.getId() == ChatResources.id.look_all) {
                    AyPrivateServiceUtil.navigateAboutAppVersionUpdatePage(context, new RxResultCallback() {
                        @Override
                        public void onResult(RxResultInfo obj) {

                        }
                    });
                } else if (v.getId() == ChatResources.id.update_immediately) {
                    checkVersion();
                }
            }
        }
    }

    /**
     * Sends the installed version code for a check. On success, result[0] must be a Boolean update
     * flag; when it is true, result[1] must be a VersionInfo, which is passed to the dialog, and
     * when it is false an up-to-date toast is shown. On failure the base handling runs first, then
     * the error message is shown as a toast. Both paths hide the progress of the BaseActivity held
     * in context.
     */
    private void checkVersion() {
        ApkVersionServiceImpl.versionCheck(SystemUtil.getAppVersionCode(context)).subscribe(new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] result) {
                ((BaseActivity) context).hideProgress();
                boolean isUpdate = ((Boolean) result[0]).booleanValue();
                if (isUpdate) {
                    VersionInfo versionInfo = (VersionInfo)result[1];
                    showVersionDialog(versionInfo);
                } else {
                    ToastUtil.getInstance().showShortToast("已经是最新版本！");
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ((BaseActivity) context).hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }

    /**
     * While an update is already downloading in the background, only a toast is shown. Otherwise
     * the shared UpdateManager is given this context before the dialog is shown, so the dialog is
     * built on the current screen rather than on one set earlier.
     */
    private void showVersionDialog(VersionInfo versionInfo) {
        if (UpdateManager.getInstance().isBackRunUpdate()) {
            ToastUtil.getInstance().showShortToast("正在后台下载中...");
        } else {
            UpdateManager.getInstance().setContext(context);
            UpdateManager.getInstance().showUpdateDialog(versionInfo);
        }
    }

}
