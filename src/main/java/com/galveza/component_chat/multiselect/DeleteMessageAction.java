/*
 * Multi-select toolbar action that removes the selected chat messages from the server after a
 * confirmation dialog. onClick reads the selection from the fragment's MessageViewModel, copies
 * out the underlying Message objects and wires the dialog's confirm button to deleteMessages.
 * deleteMessages dismisses the dialog, issues one remote delete request and leaves edit mode. The
 * outcome of the request is reported only as a success or error toast.
 */
package com.galveza.component_chat.multiselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;
import com.galveza.view.AlertDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageAction implements IClickActions {

    /**
     * Dark mode uses the plain delete icon; light mode uses the _enable variant.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Drawable obtainDrawable(Context context) {
        return DarkModeUtils.isDarkMode(context) ? context.getResources().getDrawable(R.drawable.rc_ic_multi_delete) : context.getResources().getDrawable(R.drawable.rc_ic_multi_delete_enable);
    }

    /**
     * The selected messages are copied into a new list before the dialog is set up, so confirming
     * deletes the selection as it stood at the time of this click.
     */
    @Override
    public void onClick(Fragment fragment) {
        MessageViewModel viewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<UiMessage> uiMessages = viewModel.getSelectedUiMessages();
        List<Message> messageList = new ArrayList<>();
        for (UiMessage uiMessage : uiMessages) {
            messageList.add(uiMessage.getMessage());
        }
        AlertDialog alertDialog = new AlertDialog(fragment.getActivity());
        alertDialog.setMessage(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_chat_delete_tips));
        alertDialog.setTipTextGravity(Gravity.CENTER);
        // The positive slot carries the cancel label and only dismisses; confirming goes through
        // the negative slot below.
        alertDialog.setPositiveButton(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_cancel), v -> {
            alertDialog.dismiss();
        });
        alertDialog.setNegativeButton(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_sure), v -> deleteMessages(alertDialog, messageList, fragment, viewModel, v));
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        return false;
    }

    /**
     * Dismisses the dialog first, so it closes whether or not there is anything to delete.
     */
    private void deleteMessages(AlertDialog alertDialog, List<Message> messageList, Fragment fragment, MessageViewModel viewModel, View v) {
        alertDialog.dismiss();
        if (messageList != null && messageList.size() > 0) {
            Message[] messages = new Message[messageList.size()];
            // Every message is sent in one request addressed to the first message's conversation
            // type and target id, so all selected messages are expected to share that
            // conversation; the array is sized exactly, so toArray fills it in place.
            RongIM.getInstance().deleteRemoteMessages(messageList.get(0).getConversationType(), messageList.get(0).getTargetId(), messageList.toArray(messages), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_be_delete), ToastUtil.TOAST_TYPE.SUCCESS);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_delete_failed), ToastUtil.TOAST_TYPE.ERROR);
                }
            });
        }
        // Edit mode ends right after the request is issued, without waiting for the callback, and
        // also when the list was empty.
        viewModel.quitEditMode();
    }
}
