/*
 * Renders group vote messages as a bubble with the vote title and an HTML-formatted description,
 * and on tap checks the survey with the server before opening its details. The content holder
 * caches its views under a tag keyed by the layout id, and each bind fills them and wires the tap
 * and long-press handlers. A tap sends a survey status request with the cached enterprise id, the
 * group and the survey id. Only a successful response goes on to resolve an enterprise id from the
 * local group record or the cache and open the vote detail screen. A failure shows the error
 * message as a warning toast.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.VoteDetailActivity;
import com.galveza.component_chat.api.ResultStringVerifiedMapper;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.QYGroupVoteMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class QYGroupVoteMessageProvider extends BaseMessageItemProvider<QYGroupVoteMessage> {

    public QYGroupVoteMessageProvider() {
        // The provider draws its own background on back_view in place of the default content
        // bubble.
        mConfig.showContentBubble = false;
    }


    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof QYGroupVoteMessage)
            return true;

        return false;
    }

    private void onMessageClick(ViewHolder holder, QYGroupVoteMessage voteMessage, UiMessage model, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        onItemClick(holder, voteMessage, model, position, list, listener);
    }



    /**
     * Caches the item's views; the constructor is private but can still be called from the
     * enclosing provider.
     */
    public static class ViewHolderEx {
        public View back_view;
        public TextView title;
        public AYTextView desc;
        public TextView vote;

        private ViewHolderEx(View view) {
            back_view = view.findViewById(R.id.back_view);
            title = (TextView)view.findViewById(R.id.title);
            desc = (AYTextView)view.findViewById(R.id.desc);
            vote = (TextView)view.findViewById(R.id.vote);
        }
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.qy_chat_view_group_vote_message, null);
        ViewHolderEx holderEx = new ViewHolderEx(view);
        // The view set is stored under the layout id tag so that the bind step can fetch it back
        // from the convert view.
        view.setTag(R.layout.qy_chat_view_group_vote_message, holderEx);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, QYGroupVoteMessage voteMessage, UiMessage model, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ViewHolderEx holderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_view_group_vote_message);
        boolean right = model.getMessageDirection() == Message.MessageDirection.SEND;
        holderEx.back_view.setBackground(getMessageBg(holder.getContext(), right, true));
        holderEx.title.setText(voteMessage.getTitle());
        // Non-empty vote content is parsed as HTML; empty or null content shows the no-vote
        // placeholder string.
        if (!TextUtils.isEmpty(voteMessage.getVoteContent()))
            holderEx.desc.setText(Html.fromHtml(voteMessage.getVoteContent()));
        else
            holderEx.desc.setText(AppResourceUtils.getResourceString(R.string.qy_chat_no_vote));

        // A tap on the background view goes through onItemClick; long-press selection offers this
        // message's actions.
        holderEx.back_view.setOnClickListener(v -> {
            onMessageClick(holder, voteMessage, model, position, list, listener, v);
        });
        SelectBind selectBind = new SelectBind(holderEx.back_view, model);
        selectBind.setOperateListener(new OnOperateListener() {

            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(model.getMessage());
            }

            @Override
            public void onOperate(SelectOption operateItem) {
                MessageActionUtils.dealMessageAction(operateItem, holder.getContext(), model.getMessage());
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) selectHelp.clearSelect();
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYGroupVoteMessage qyGroupVoteMessage) {
        // The conversation list always shows the fixed vote tag.
        return new SpannableString(AppResourceUtils.getResourceString(R.string.qy_chat_tag_vote));
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYGroupVoteMessage qyGroupVoteMessage, UiMessage model, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The request uses the enterprise id from the cache, the conversation target id as the
        // group id and the survey id from the message.
        String userOid = (String) Cache.get("CacheKey_USER_ENT_ID");
        String groupId = model.getTargetId();
        int surveyId = qyGroupVoteMessage.getSurveyId();

        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The enterprise id passed to the detail screen comes from the local group record
                // for this conversation, or from the cached enterprise id when the record is
                // missing or its id is empty.
                AyGroup ayUserInfo = new Select()
                        .from(AyGroup.class)
                        .where(AyGroup_Table.groupId.is(model.getTargetId()))
                        .querySingle();
                String enrtId = "";
                if (ayUserInfo != null && !TextUtils.isEmpty(ayUserInfo.getEntId())) {
                    enrtId = ayUserInfo.getEntId();
                } else {
                    enrtId = (String) Cache.get("CacheKey_USER_ENT_ID");
                }

                Intent intent = new Intent(viewHolder.getContext(), VoteDetailActivity.class);
                intent.putExtra("targetId", model.getTargetId());
                intent.putExtra("surveyId", qyGroupVoteMessage.getSurveyId());
                intent.putExtra("entId", enrtId);

                viewHolder.getContext().startActivity(intent);
            }
        };
        // The response is mapped by ResultStringVerifiedMapper and cast to String before it
        // reaches the callback, whose onFail or onSuccess then chooses between the toast and
        // navigation.
        Rx.req(RetrofitManager.create(SurveyService.class).getSurveyStatus(userOid, groupId, surveyId), new ResultStringVerifiedMapper()).cast(String.class).subscribe(callback);
        return true;
    }

}
