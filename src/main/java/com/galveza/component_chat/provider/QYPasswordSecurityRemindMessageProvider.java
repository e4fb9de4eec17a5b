/*
 * Shows password-security reminder messages in the chat list as centered cards with no portrait,
 * built on the shared CommonServiceMessageView. Binding connects root taps and long presses to the
 * inherited checkClickListener when one is set. It also attaches a text-selection binding whose
 * action menu and handlers come from MessageActionUtils. Tapping the item opens the
 * modify-password page unless the tap comes too quickly after the previous one.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.altano.base.utils.FastClickUtil;
import com.galveza.component_chat.models.QYPasswordSecurityRemindMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.CommonServiceMessageView;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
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
 * Registers this provider for QYPasswordSecurityRemindMessage content: centered horizontally, with
 * no portrait and no sender name in the summary.
 */
@ProviderTag(messageContent = QYPasswordSecurityRemindMessage.class, centerInHorizontal = true, showSummaryWithName = false, showPortrait = false)
public class QYPasswordSecurityRemindMessageProvider extends IContainerItemProvider.MessageProvider<QYPasswordSecurityRemindMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // bindView casts the view back to CommonServiceMessageView, so this must stay the view
        // type created here.
        return CommonServiceMessageView.create(context);
    }

    @Override
    public void bindView(View itemView, int position, QYPasswordSecurityRemindMessage severSettingAllEntityMessage, UIMessage uiMessage) {

        CommonServiceMessageView view = (CommonServiceMessageView) itemView;

        ((CommonServiceMessageView) itemView).getRoot().setOnClickListener(v -> {
            // checkClickListener is inherited and may be null, in which case the tap is ignored.
            if (checkClickListener != null) checkClickListener.onClick(v, position, uiMessage);
        });
        ((CommonServiceMessageView) itemView).getRoot().setOnLongClickListener(v -> {
            if (checkClickListener != null)
                return checkClickListener.onLongClick(v, uiMessage);
            // With no listener the long press is not consumed.
            return false;
        });

        // The operate listener is set before bind() is called at the end of this method.
        SelectBind selectBind = new SelectBind(((CommonServiceMessageView) itemView).getRoot(), uiMessage);
        selectBind.setOperateListener(new OnOperateListener()
        {
            @Override
            public List<SelectOption> getOperateList()
            {
                // The menu is rebuilt from the underlying Message each time it is requested.
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption)
            {
                final SelectOption option = selectOption;
                MessageActionUtils.dealMessageAction(option, itemView.getContext(), uiMessage.getMessage());
                // After the action runs, the current screen's selection is cleared. No helper may
                // be registered, hence the null check.
                SelectHelp selectTextHelp = SelectManager.getInstance().get();
                if (selectTextHelp != null)
                    selectTextHelp.clearSelect();
            }
        });
        selectBind.bind();

    }

    @Override
    public Spannable getContentSummary(QYPasswordSecurityRemindMessage severSettingAllEntityMessage) {
        // The summary is the plain content text with no styling.
        return new SpannableString(severSettingAllEntityMessage.getContent());
    }

    @Override
    public void onItemClick(View view, int i, QYPasswordSecurityRemindMessage qyDisableAllEntityMessage, UIMessage uiMessage) {

        // Rapid repeat taps return early, so the password page is not opened twice.
        if (FastClickUtil.isFastDoubleClick())
            return;

        AyPrivateServiceUtil.navigateModifyPasswordPage(false);
    }
}
