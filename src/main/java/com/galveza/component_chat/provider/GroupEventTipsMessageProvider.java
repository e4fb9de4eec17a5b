/*
 * Renders group event tip messages as centered chat rows without bubbles. For owner-application
 * tips it also makes the bracketed part of the text clickable. At view creation the provider
 * stores a GroupEventTipsViewHolder as a tag keyed by the layout id. Binding reads that tag back,
 * sets the text and attaches an operation menu through SelectBind. Clicking the bracketed span
 * opens a confirmation dialog whose confirm button sends a transfer-owner request for the cached
 * user and reports the JSON result as a toast.
 */
package com.galveza.component_chat.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ResponseStringFunc;
import com.galveza.component_chat.models.GroupEventTipsMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.view.AlertDialog;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class GroupEventTipsMessageProvider extends BaseMessageItemProvider<GroupEventTipsMessage> {

    public GroupEventTipsMessageProvider(){
        // The inherited config is changed in place: tip rows hide progress, portrait and bubble,
        // leave the sender name out of summaries, and are centered horizontally.
        MessageItemProviderConfig mConfig = this.mConfig;

        mConfig.showProgress = false;
        mConfig.showSummaryWithName = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof GroupEventTipsMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int i) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.qy_chat_item_group_event_tips_message, null);
        // Keying the tag by the layout id lets bindMessageContentViewHolder recover the holder
        // from the convert view without running findViewById again.
        view.setTag(R.layout.qy_chat_item_group_event_tips_message, new GroupEventTipsViewHolder(view));
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder viewHolder,
                                             ViewHolder parentHolder,
                                             GroupEventTipsMessage msg,
                                             final UiMessage message,
                                             final int i,
                                             final List<UiMessage> list,
                                             final IViewProviderListener<UiMessage> iViewProviderListener) {
        // This depends on the tag set in onCreateMessageContentViewHolder; a view that was not
        // inflated there would give null here.
        GroupEventTipsViewHolder holder = (GroupEventTipsViewHolder) viewHolder.getConvertView().getTag(R.layout.qy_chat_item_group_event_tips_message);

        String tips = msg.getMessage();
        // Only tips whose operation is ApplyGroupOwner get a clickable span; every other tip is
        // shown as plain text.
        if ("ApplyGroupOwner".equals(msg.getOperation())) {
            SpannableString s = new SpannableString(tips);
            // The span is created with type 9, and onApplyOwnerSpanClick acts only when it gets
            // that type back.
            NoLineClickSpan noLineClickSpan = new NoLineClickSpan(tips, "", 9);
            // The span runs from the opening bracket through the closing one: for "ab【cd】e"
            // indexOf gives 2 and 5, so the end is 6 and the clickable range is the four
            // characters 【cd】.
            s.setSpan(noLineClickSpan, tips.indexOf("【"), tips.indexOf("】") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noLineClickSpan.setLineClick((text, value, type) -> onApplyOwnerSpanClick(viewHolder, msg, message, text, value, type));

            holder.groupEventTipsTextView.setText(s);
        } else {
            holder.groupEventTipsTextView.setText(tips);
        }

        // Root clicks are forwarded to onItemClick, which returns false in this provider.
        holder.root.setOnClickListener(v -> onTipsRootClick(viewHolder, msg, message, i, list, iViewProviderListener, v));

        // The menu options come from the underlying message, and once an option is handled any
        // active text selection is cleared.
        SelectBind bind = new SelectBind(holder.root, message);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, viewHolder.getContext(), message.getMessage());

                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    selectHelp.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, GroupEventTipsMessage msg) {
        // The summary is the raw tip text, without the clickable span used in the row.
        return new SpannableString(msg.getMessage());
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, GroupEventTipsMessage msg, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        return false;
    }

    private void onApplyOwnerSpanClick(ViewHolder viewHolder, GroupEventTipsMessage msg, UiMessage message, String text, String value, int type) {
        // Any other span type is ignored. The group id passed on is the conversation target id.
        if (9 == type) {
            showApplyGroupOwnerDialog(viewHolder.getContext(), msg.getEntId(), message.getTargetId());
        }
    }

    private void onTipsRootClick(ViewHolder viewHolder,
                                 GroupEventTipsMessage msg,
                                 final UiMessage message,
                                 final int i,
                                 final List<UiMessage> list,
                                 final IViewProviderListener<UiMessage> iViewProviderListener,
                                 View v) {
        onItemClick(viewHolder, msg, message, i, list, iViewProviderListener);
    }

    /**
     * Builds a centered two-part dialog: a main prompt in the level1 color at size 17 and an extra
     * hint in the level2 color at size 13. The positive button, labelled cancel, only dismisses;
     * the negative button, labelled sure, sends the request.
     */
    private void showApplyGroupOwnerDialog(Context context, String entId, String groupId) {
        AlertDialog alertDialog = new AlertDialog(context);
        alertDialog.setTipTextGravity(Gravity.CENTER);

        alertDialog.getMessageView().setTextColor(context.getResources().getColor(R.color.text_content_level1));
        alertDialog.getMessageView().setTextSize(17);
        alertDialog.setMessage(AppResourceUtils.getResourceString(R.string.qy_chat_be_group_master));

        alertDialog.getMessageExtraView().setGravity(Gravity.CENTER);
        alertDialog.getMessageExtraView().setTextColor(context.getResources().getColor(R.color.text_content_level2));
        alertDialog.getMessageExtraView().setTextSize(13);
        alertDialog.setMessageExtra(AppResourceUtils.getResourceString(R.string.qy_chat_be_group_master_tips));
        alertDialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_cancel), view -> alertDialog.dismiss());

        alertDialog.setNegativeButton(AppResourceUtils.getResourceString(R.string.qy_resource_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. No request is sent if there is no current activity or
                // it is finishing, so progress is not shown on a screen that is going away.
                alertDialog.dismiss();
                Activity currentActivity = AppManager.getAppManager().currentActivity();
                if (currentActivity == null) {
                    return;
                }

                if (currentActivity.isFinishing()) {
                    return;
                }

                // Progress is shown only on BaseActivity2 screens, and both callback paths hide it
                // under the same check.
                if (currentActivity instanceof BaseActivity2) {
                    ((BaseActivity2) currentActivity).showProgress();
                }

                // Without a cached user the request still goes out, with an empty user id.
                User gUser = (User) Cache.get("CacheKey_USER");
                String userId = "";
                if (gUser != null) {
                    userId = gUser.getUserId();
                }

                AyResponseCallback<String> callback = new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (currentActivity instanceof BaseActivity2) {
                            ((BaseActivity2) currentActivity).hideProgress();
                        }
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }

                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        if (currentActivity instanceof BaseActivity2) {
                            ((BaseActivity2) currentActivity).hideProgress();
                        }
                        // The body is read leniently: a missing code stays 0 and a missing msg
                        // stays empty. For {"msg":"denied"} the code is 0, so the toast shows
                        // denied. Only code 200 shows the success string.
                        JSONObject jsonObject = JSON.parseObject(o);

                        int code = 0;
                        String msg = "";

                        if (jsonObject.containsKey("code")) {
                            code = jsonObject.getIntValue("code");
                        }

                        if (jsonObject.containsKey("msg")) {
                            msg = jsonObject.getString("msg");
                        }

                        if (code == 200) {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_is_group_master, ToastUtil.TOAST_TYPE.SUCCESS);
                        } else {
                            ToastUtil.getInstance().showShortToast(msg);
                        }
                    }
                };

                List<String> stringList = ChatConstants.STRING_LIST;
                // Sends the enterprise id, group id, current user id and the literal application.
                // The mapped response reaches the callback as a string, which onSuccess parses as
                // JSON.
                Rx.req(RetrofitManager.create(GroupService.class).transferGroupOwner(entId, groupId, userId, "application"), new ResponseStringFunc()).subscribe(callback);
            }
        });
    }

    /**
     * Holds the row root and the tip text view. LinkMovementMethod lets click spans react to taps,
     * and the transparent highlight color hides the tap highlight on the span.
     */
    public static class GroupEventTipsViewHolder {
        private final View root;
        private final TextView groupEventTipsTextView;

        public GroupEventTipsViewHolder(View view) {
            root = view.findViewById(R.id.rc_item_root);
            groupEventTipsTextView = (TextView) view.findViewById(R.id.item_group_event_tips_message_tv);
            groupEventTipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            groupEventTipsTextView.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
