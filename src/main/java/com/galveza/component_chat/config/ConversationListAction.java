/*
 * Handles taps and long presses in the Rong IM conversation list. A tap on a notice-style
 * conversation opens the app's message info screen instead of the SDK chat page. A long press
 * builds a menu of localized labels in the menuItems field and shows it in a popup anchored to the
 * pressed row. On selection, the chosen label is mapped back to a pin, mark-read, do-not-disturb
 * or delete action; each calls the IM SDK asynchronously and shows an error toast on failure.
 * Gathered conversations, whose ids come from GatheredConfig, get only the delete entry.
 */
package com.galveza.component_chat.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altano.appresource.entity.event.UnreadCountChangeEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ScreenUtils;
import com.galveza.component_chat.MessageInfoActivity;
import com.galveza.component_chat.R;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class ConversationListAction implements ConversationListBehaviorListener {

    /**
     * Labels of the menu currently shown, rebuilt on each long press. Both the popup adapter and
     * handleMenuItemClick read this array, so a list position equals an index here.
     */
    public String[] menuItems;

    @Override
    public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
        // System conversations are consumed with no action, so tapping them opens nothing.
        final String conversationType = uiConversation.mCore.getConversationType().getName();
        if (Conversation.ConversationType.SYSTEM.getName().equals(conversationType)) {
            return true;
        }
        String targetId = uiConversation.mCore.getTargetId();
        // One exact id and two prefixes mark notice conversations. These open MessageInfoActivity,
        // with the type passed as the lowercased private type name. Any other conversation returns
        // false and opens through the SDK.
        if (targetId.equals("galveza_service_remind")
                || targetId.startsWith("extra_notice_")
                || targetId.startsWith("qy_notice_")
        ) {
            Intent intent = new Intent(context, MessageInfoActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("ConversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase());
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Portrait taps and long presses in the list are always consumed and do nothing.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return true;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, BaseUiConversation uiConversation) {
        final Conversation conversation = uiConversation.mCore;
        List<String> list = new ArrayList<>();
        // Pin, mark-read and do-not-disturb entries appear only for conversations that are neither
        // a gathered container nor one of the gathered ids. For example, a pinned private chat
        // with 3 unread messages and notifications on yields unpin, set read, do-not-disturb and
        // delete. The transfer assistant yields only pin or unpin plus delete.
        if (!(uiConversation instanceof GatheredConversation) && !GatheredConfig.getGatheredConversationIds().contains(conversation.getTargetId())) {
            list.add(conversation.isTop() ? AppResourceUtils.getResourceString(R.string.qy_chat_unpin) :
                    AppResourceUtils.getResourceString(R.string.qy_chat_pin));
            if (!"qy_single_transfer_assistant".equalsIgnoreCase(conversation.getTargetId())) {
                if (conversation.getUnreadMessageCount() > 0) {
                    list.add(AppResourceUtils.getResourceString(R.string.qy_resource_set_is_read));
                }
                list.add(AppResourceUtils.getResourceString(conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        ? R.string.qy_chat_msg_close_donot_notice : R.string.qy_resource_msg_donot_notice));
            }
        }


        // Delete is added for every conversation and is always the last entry.
        list.add(AppResourceUtils.getResourceString(R.string.qy_resource_delete));
        menuItems = new String[list.size()];
        menuItems = list.toArray(menuItems);

        float height = ScreenUtils.getScreenHeight(context);
        float popHeight = 250 + 50 + "" != null ? 50 : 0;
        // Items in the lower half of the screen get the popup above them
        boolean isTop = view.getY() > height / 2 + popHeight ? true : false;

        // The popup closes on an outside touch. Its gravity, show and dismiss animations and
        // vertical offset all follow isTop. The offset is a quarter of the row height, negated
        // when shown below: for a 120-pixel row it is 30 above and -30 below.
        QuickPopup mQuickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.qy_chat_popup_options_content)
                .config(new QuickPopupConfig()
                        .outSideTouchable(false)
                        .outSideDismiss(true)
                        .backgroundColor(Color.TRANSPARENT)
                        .gravity(isTop ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .withShowAnimation(AnimationUtils.loadAnimation(context,
                                isTop ? R.anim.qy_view_pop_top_in : R.anim.qy_view_pop_bottom_in)
                        )
                        .withDismissAnimation(AnimationUtils.loadAnimation(context,
                                isTop ? R.anim.qy_view_pop_top_out : R.anim.qy_view_pop_bottom_out)
                        ).offsetY((int) (isTop ? (view.getHeight() + 0) / 4f : (0 - (view.getHeight() + 0)) / 4f))
                )
                .show(view);

        // The adapter reads the shared menuItems array, so its count and labels match the list
        // just built.
        ListView listView = mQuickPopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return menuItems.length;
            }

            @Override
            public Object getItem(int position) {
                return menuItems[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when no recycled view is supplied; recycled rows just get
                // new text.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.qy_view_dialog_popup_options_item, null, false);
                }
                TextView textView = convertView.findViewById(R.id.rc_dialog_popup_item_name);
                textView.setText(menuItems[position]);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        // The click handler captures this long press's conversation, its ui wrapper and its popup.
        listView.setOnItemClickListener((parent, item, position, id) -> handleMenuItemClick(conversation, uiConversation, mQuickPopup, parent, item, position, id));
        return true;
    }

    private void handleMenuItemClick(Conversation conversation, BaseUiConversation uiConversation,
                                     QuickPopup popup, AdapterView<?> parent, View item,
                                     int position, long id) {
        // The action is chosen by comparing the label text with each localized string, so these
        // strings must stay distinct from one another. An unmatched label does nothing but still
        // closes the popup.
        String commandName = menuItems[position];
        if (commandName.equals(AppResourceUtils.getResourceString(R.string.qy_chat_unpin)) ||
                commandName.equals(AppResourceUtils.getResourceString(R.string.qy_chat_pin))) {
            setTop(conversation);
        } else if (commandName.equals(AppResourceUtils.getResourceString(R.string.qy_resource_set_is_read))) {
            setRead(conversation);
        } else if (commandName.equals(AppResourceUtils.getResourceString(R.string.qy_chat_msg_close_donot_notice)) ||
                commandName.equals(AppResourceUtils.getResourceString(R.string.qy_resource_msg_donot_notice))) {
            setNotice(conversation);
        } else if (commandName.equals(AppResourceUtils.getResourceString(R.string.qy_resource_delete))) {
            // A gathered container deletes every gathered conversation; any other row deletes only
            // itself.
            delete(conversation, uiConversation instanceof GatheredConversation);
        }

        popup.dismiss();
    }

    private void delete(Conversation conversation, boolean isGatherd) {
        if (isGatherd) {
            // Each gathered id is removed using the container's conversation type. The list
            // refresh happens only in the success callback of the last index, and each failure
            // shows its own toast.
            for (int i = 0; i < GatheredConfig.getGatheredConversationIds().size(); i++) {
                String targetId = GatheredConfig.getGatheredConversationIds().get(i);
                final int finalI = i;
                IMCenter.getInstance().removeConversation(conversation.getConversationType(), targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (finalI == GatheredConfig.getGatheredConversationIds().size() - 1) {
                            IMCenter.getInstance().refreshConversation();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.getInstance().showToast(R.string.qy_chat_delete_conversation_failed, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
            }
        } else {
            // A pinned conversation is unpinned first. The remove request is sent right after
            // without waiting for that result, and a successful removal refreshes the list.
            syncConversationTopStatusToWeb(conversation);
            IMCenter.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(),
                    new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            IMCenter.getInstance().refreshConversation();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_delete_conversation_failed, ToastUtil.TOAST_TYPE.ERROR);
                        }
                    });

        }
    }

    private void setNotice(Conversation conversation) {
        // Toggles between DO_NOT_DISTURB and NOTIFY based on the status captured when the menu was
        // opened.
        RongIM.getInstance().setConversationNotificationStatus(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ?
                        Conversation.ConversationNotificationStatus.NOTIFY :
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // After the change, the unread total over private and group conversations
                        // is fetched again and posted on the default EventBus as an
                        // UnreadCountChangeEvent. A failure of that fetch is ignored.
                        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
                        RongIMClient.getInstance().getUnreadCount(conversationTypes, false, new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                EventBus.getDefault().post(new UnreadCountChangeEvent(integer));
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The failure text comes from the old status: close-failed when it was
                        // DO_NOT_DISTURB, open-failed otherwise.
                        ToastUtil.getInstance().showToast(conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ?
                                R.string.qy_chat_close_failed : R.string.qy_chat_open_failed, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    private void setRead(Conversation conversation) {
        // Clears the unread state; success is silent and only a failure shows a toast.
        RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(),
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.getInstance().showToast(R.string.qy_chat_set_read_failed, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    private void setTop(Conversation conversation) {
        // Sets the pin to the opposite of the captured state. The error toast also uses the
        // captured state, so a failed unpin of a pinned conversation shows the unpin failure text.
        RongIM.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getTargetId(),
                !conversation.isTop(), true, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.getInstance().showToast(conversation.isTop() ? R.string.qy_chat_unpin_failed : R.string.qy_chat_pin_failed, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    private void syncConversationTopStatusToWeb(Conversation conversation) {
        // A pinned conversation is unpinned before it is removed
        if (conversation.isTop()) {
            // This runs only for a pinned conversation, so !isTop is always false here, and both
            // callbacks ignore the result.
            RongIM.getInstance().setConversationToTop(conversation.getConversationType(), conversation.getTargetId(),
                    !conversation.isTop(), false, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
        }
    }
}
