/*
 * Multi-select toolbar action that forwards the selected messages in one of three ways picked from
 * a bottom sheet: one by one, merged into a single combined message, or as a screenshot of the
 * rows. onClick gathers the selection and estimates the total rendered height of the selected rows
 * by binding and measuring throwaway view holders. It then passes the messages and that height to
 * showShareDialog. Each sheet option checks the whole selection, starts the matching activity with
 * the data as an intent extra, and leaves edit mode only on success.
 */
package com.galveza.component_chat.multiselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.AppManager;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.appresource.util.ToastUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.ChatAddressListActivity;
import com.galveza.component_chat.ChatScreenshotForwardActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.utils.QYCombineMsgUtils;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ShareMessageAction implements IClickActions {

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Drawable obtainDrawable(Context context) {
        return DarkModeUtils.isDarkMode(context) ? context.getResources().getDrawable(R.drawable.rc_icon_multi_share) : context.getResources().getDrawable(R.drawable.rc_icon_multi_share_enable);
    }

    @Override
    public void onClick(Fragment fragment) {
        MessageViewModel viewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<UiMessage> uiMessages = viewModel.getSelectedUiMessages();
        List<Message> messageList = new ArrayList<>();
        List<UiMessage> uiMessageList = new ArrayList<>();
        for (UiMessage uiMessage : uiMessages) {
            messageList.add(uiMessage.getMessage());
            uiMessageList.add(uiMessage);
        }
        if (messageList.size() > 0) {
            // Height measuring needs the conversation's RecyclerView; if the fragment is not a
            // ConversationFragment or the list is null, the click does nothing and no sheet
            // appears.
            RecyclerView ryv = null;
            if (fragment instanceof ConversationFragment) {
                ryv = ((ConversationFragment) fragment).getList();
            }
            if (ryv == null) {
                return;
            }
            // The cast assumes the list's adapter is a MessageListAdapter.
            MessageListAdapter mAdapter = (MessageListAdapter) ryv.getAdapter();
            int headers = mAdapter.getHeadersCount();
            int total = ryv.getAdapter().getItemCount();
            int maxHeight = 0;
            int forSize = uiMessageList.size();
            for (int i = 0; i < forSize; i++) {
                UiMessage dataModel = uiMessageList.get(i);
                int index = mAdapter.getData().indexOf(dataModel);
                // Adapter positions include header rows, so data index 2 with one header becomes
                // position 3.
                int position = index + headers;
                // A fresh holder is created and bound for each selected row instead of reading
                // on-screen views, so rows scrolled out of sight are measured too.
                ViewHolder viewHolder = mAdapter.createViewHolder(ryv, mAdapter.getItemViewType(position));
                mAdapter.onBindViewHolder(viewHolder, position);//无法拿到itemHeight的问题  需要先bind再测量
                // Width is fixed to the list's width and height is left unspecified, so the
                // measured height is the row's natural height at that width.
                viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(ryv.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
                maxHeight = maxHeight + viewHolder.itemView.getMeasuredHeight();
                // Measuring stops once the sum reaches 10000: rows of 4000, 4000 and 3000 give
                // 11000 after the third, and later rows are skipped because any total at or above
                // that limit already blocks the screenshot option.
                if (maxHeight >= 10000) {
                    break;
                }
            }
            // The height is used only by the screenshot option's limit check.
            showShareDialog(viewModel, messageList, maxHeight);
        }
    }

    @Override
    public boolean filter(UiMessage uiMessage) {
        return false;
    }

    /**
     * Builds the sheet on whichever activity AppManager reports as current, not the fragment's
     * host, and wires four buttons. Each option dismisses the sheet first, so it closes even when
     * a check then rejects the selection.
     */
    public final void showShareDialog(MessageViewModel viewModel, List<Message> messages, int measuredHeight) {
        Activity activity = AppManager.getAppManager().currentActivity();
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.qy_chat_dialog_turn_msg, null);
        view.findViewById(R.id.menu_step).setOnClickListener((View v) -> {
            dialog.dismiss();

            // One-by-one forwarding is capped at 20 messages, and this check runs before any
            // per-message check.
            if (messages.size() > 20) {
                ToastUtil.getInstance().showShortToast(R.string.qy_chat_turn_limit_20);
                return;
            }
            ArrayList<Object> contentList = new ArrayList<>();
            for (Message message : messages) {
                // This list includes RC:VcMsg, which the combine option's list does not;
                // membership is tested with String.contains on the pipe-joined names.
                if (!"RC:TxtMsg|RC:VcMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg|RC:StkMsg".contains(message.getObjectName())) {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_turn_type_tips, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                // Outgoing messages must be SENT or READ, while received messages skip this check;
                // the first failing message rejects the whole selection.
                if (message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() != Message.SentStatus.SENT && message.getSentStatus() != Message.SentStatus.READ) {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_has_not_sent_msg_turn, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                contentList.add(message.getContent());
            }
            // Reached only when every message passed, so this catches an empty message list.
            if (contentList.size() == 0) {
                ToastUtil.getInstance().showToast(R.string.qy_resource_no_can_turn_msg, ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            Intent toAddressList = new Intent(activity, ChatAddressListActivity.class);
            ShareMsgEntity entity = new ShareMsgEntity();
            // Type 7 goes with a list of contents in mulitObject; the combine branch instead uses
            // type 15 with a single shareObject.
            entity.setmType(7);
            entity.setMulitObject(contentList);
            entity.setmTitle(AppResourceUtils.getResourceString(activity, R.string.qy_chat_type_chat_history));
            toAddressList.putExtra("entity", entity);
            activity.startActivity(toAddressList);
            // Edit mode ends only after the address list is started; every rejected path above
            // leaves it on.
            viewModel.quitEditMode();
        });
        view.findViewById(R.id.menu_combine).setOnClickListener((View v) -> {
            dialog.dismiss();
            // Combined forwarding allows up to 100 messages, against 20 for one-by-one.
            if (messages.size() > 100) {
                ToastUtil.getInstance().showShortToast(R.string.qy_chat_msg_limit_100);
                return;
            }
            ArrayList<Object> contentList = new ArrayList<>();
            for (Message message : messages) {
                if (!"RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg|RC:StkMsg".contains(message.getObjectName())) {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_turn_type_tips, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                if (message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() != Message.SentStatus.SENT && message.getSentStatus() != Message.SentStatus.READ) {
                    ToastUtil.getInstance().showToast(R.string.qy_chat_has_not_sent_msg_turn, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                contentList.add(message.getContent());
            }
            if (contentList.size() == 0) {
                ToastUtil.getInstance().showToast(R.string.qy_resource_no_can_turn_msg, ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            // The combined message is built from the original Message list, not contentList, with
            // URL, names and summaries from QYCombineMsgUtils; the first message's conversation
            // type is used for all, so the selection is expected to come from one conversation.
            QYCombineMessage combineMessage = QYCombineMessage.obtain(QYCombineMsgUtils.getUrlFromMessageList(activity, messages));
            combineMessage.setConversationType(messages.get(0).getConversationType());
            combineMessage.setNameList(QYCombineMsgUtils.getNameList(messages, messages.get(0).getConversationType()));
            combineMessage.setTitle(QYCombineMsgUtils.getTitle(combineMessage));
            combineMessage.setSummaryList(QYCombineMsgUtils.getSummaryList(messages));

            Intent toAddressList = new Intent(activity, ChatAddressListActivity.class);
            ShareMsgEntity entity = new ShareMsgEntity();
            entity.setmType(15);
            entity.setShareObject(combineMessage);
            entity.setmTitle(AppResourceUtils.getResourceString(activity, R.string.qy_chat_type_chat_history));
            toAddressList.putExtra("entity", entity);
            activity.startActivity(toAddressList);
            viewModel.quitEditMode();
        });
        view.findViewById(R.id.menu_screenshot_forward).setOnClickListener(v -> {
            dialog.dismiss();
            // An empty list is rejected before the height limit is checked.
            if (messages.size() == 0) {
                ToastUtil.getInstance().showToast(R.string.qy_resource_no_can_turn_msg, ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            // Compares the height summed in onClick; a total of 10000 or more blocks the
            // screenshot.
            if (measuredHeight >= 10000) {
                ToastUtil.getInstance().showToast(R.string.qy_chat_toast_ceed_max_screenshot_height, ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            // The messages are copied into an ArrayList because putExtra has no overload that
            // takes a plain List.
            ArrayList<Message> messageList = new ArrayList<>();
            messageList.addAll(messages);

            Intent intent = new Intent(activity, ChatScreenshotForwardActivity.class);
            intent.putExtra("message", messageList);
            activity.startActivity(intent);
            viewModel.quitEditMode();
        });
        // Cancel only closes the sheet and keeps edit mode on.
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }
}
