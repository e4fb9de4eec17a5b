/*
 * Multi-select toolbar action that saves the selected messages to favorites. onClick collects the
 * Message objects behind the selection from the fragment's MessageViewModel and checks every one.
 * Only if all pass does it hand the whole list to ChatService.addToFavorites and leave edit mode.
 * An empty selection does nothing.
 */
package com.galveza.component_chat.multiselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ChatService;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMessageAction implements IClickActions {

    /**
     * Dark mode uses the plain favorite icon; light mode uses the _enable variant.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Drawable obtainDrawable(Context context) {
        return DarkModeUtils.isDarkMode(context) ? context.getResources().getDrawable(R.drawable.rc_icon_multi_favorite) : context.getResources().getDrawable(R.drawable.rc_icon_multi_favorite_enable);
    }

    @Override
    public void onClick(Fragment fragment) {
        MessageViewModel viewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<UiMessage> uiMessages = viewModel.getSelectedUiMessages();
        List<Message> messageList = new ArrayList<>();
        for (UiMessage uiMessage : uiMessages) {
            messageList.add(uiMessage.getMessage());
        }
        // Validation is all-or-nothing: the first message that fails a check shows a warning and
        // returns, leaving edit mode on so the selection can be changed.
        if (messageList.size() > 0) {
            for (Message message : messageList) {
                // Allowed types are tested with String.contains against the pipe-joined list of
                // object names.
                if (!"RC:GIFMsg|RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|QY:SightMsg|QY:CombineMsg".contains(message.getObjectName())) {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_chat_has_not_collection_msg), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                // Outgoing messages must have reached SENT or READ, and any other status is
                // rejected; received messages skip this check.
                if (message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() != Message.SentStatus.SENT && message.getSentStatus() != Message.SentStatus.READ) {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_chat_has_not_sent_msg), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
            }
            ChatService.addToFavorites(messageList, fragment.getActivity());
            viewModel.quitEditMode();
        }
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        return false;
    }
}
