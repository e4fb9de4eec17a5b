/*
 * Shows account-trust messages in the chat list as centered service cards with no portrait. Each
 * card gets a fixed accent colour and title, along with the app name, formatted creation time,
 * entity name, and main and sub info from the message. Root taps and long presses go to the
 * inherited checkClickListener when it is set. A text-selection binding supplies the action menu
 * and runs the chosen action through MessageActionUtils, then clears the selection. Item clicks
 * themselves do nothing.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.altano.base.utils.Utils;
import com.galveza.component_chat.models.QYUserTrustMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.CommonServiceMessageView;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

/**
 * Registers this provider for QYUserTrustMessage: centered, no portrait, and no sender name in the
 * summary.
 */
@ProviderTag(messageContent = QYUserTrustMessage.class, centerInHorizontal = true, showSummaryWithName = false, showPortrait = false)
public class QYUserTrustMessageProvider extends IContainerItemProvider.MessageProvider<QYUserTrustMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return CommonServiceMessageView.create(context);
    }

    @Override
    public void bindView(View v, int position, QYUserTrustMessage data, UIMessage message) {
        CommonServiceMessageView view = (CommonServiceMessageView) v;
        // Values are passed by position: colour, the fixed title "账号托管", app name, creation time
        // formatted by Utils.resetTime, and entity name.
        view.bind(0xFF54698D, "账号托管", data.getApp_name(), Utils.resetTime(data.getCreated_time()), data.getEnt_name());
        // Main and sub info are set separately after the header fields are bound.
        view.setMainInfo(data.getMain_info());
        view.setSubInfo(data.getSub_info());

        ((CommonServiceMessageView) v).getRoot().setOnClickListener(rootView -> {
            // Nothing happens when no checkClickListener is registered.
            if (checkClickListener != null) checkClickListener.onClick(rootView, position, message);

        });
        ((CommonServiceMessageView) v).getRoot().setOnLongClickListener(rootView -> {
            if (checkClickListener != null)
                return checkClickListener.onLongClick(rootView, message);
            // Without a listener the long press is left unconsumed.
            return false;
        });

        // The selection binding wraps the same root view, and bind() runs only after its listener
        // is set.
        SelectBind selectBind = new SelectBind(((CommonServiceMessageView) v).getRoot(), message);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                // Options are derived from the message each time the menu opens.
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                SelectOption option = selectOption;
                MessageActionUtils.dealMessageAction(option, v.getContext(), message.getMessage());
                // Once the chosen action is handled, the selection is cleared if a helper exists
                // for the current screen.
                SelectHelp selectTextHelp = SelectManager.getInstance().get();
                if (selectTextHelp != null)
                    selectTextHelp.clearSelect();
            }
        });
        selectBind.bind();

    }

    @Override
    public Spannable getContentSummary(QYUserTrustMessage data) {
        // The summary wraps the raw content text.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, QYUserTrustMessage data, UIMessage message) {
    }
}
