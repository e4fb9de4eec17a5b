/*
 * Shows chat messages that carry an image, a title and a text body, and opens the message's URL in
 * an in-app web page when the item is tapped. onCreateMessageContentViewHolder inflates the item
 * layout and stores a ViewHolderEx on its root view, tagged with the layout id.
 * bindMessageContentViewHolder reads that tag back, so both methods must use the same key. Binding
 * fills the views, picks the bubble background by message direction, routes clicks to onItemClick
 * and attaches a SelectBind action menu. getSummarySpannable supplies the one-line preview text
 * for the message.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageActionUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * 图文链接显示类
 *
 */
public class RichContentMessageExProvider extends BaseMessageItemProvider<RichContentMessage> {
    private static final String TAG = "RichContentMessageItemProvider";

    /**
     * Sets flags on the inherited config before any item is bound; the bubble background is
     * instead set on rc_layout during binding.
     */
    public RichContentMessageExProvider() {
        mConfig.showReadState = true;
        mConfig.showContentBubble = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // instanceof is false for null, so null content is never claimed by this provider.
        if (messageContent instanceof RichContentMessage) {
            return true;
        }
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_rich_content_message, parent, false);
        // Keying the tag by the layout resource id keeps it apart from other tags on the same
        // view, and findViewById runs once per inflated view rather than once per bind.
        view.setTag(R.layout.qy_chat_item_rich_content_message, new ViewHolderEx(view));
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, final RichContentMessage messageContent, final UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The cast only works on views created by onCreateMessageContentViewHolder above, which is
        // the only code that sets this tag.
        ViewHolderEx viewHolderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_item_rich_content_message);

        // Passing the ImageView to Glide ties the request to that view, and the link icon shows
        // until the image loads.
        Glide.with(viewHolderEx.img).load(messageContent.getImgUrl())
                .placeholder(R.drawable.icon_link_base)
                .into(viewHolderEx.img);

        viewHolderEx.title.setText(messageContent.getTitle());
        viewHolderEx.content.setText(messageContent.getContent());

        // Only SEND counts as outgoing; every other direction gets the incoming background.
        boolean isSend = uiMessage.getMessageDirection() == Message.MessageDirection.SEND;
        holder.setBackgroundDrawable(R.id.rc_layout, getMessageBg(holder.getContext(), isSend, true));


        // Clicks go through onMessageContentClick and end in onItemClick, so a tap and a direct
        // onItemClick call behave the same.
        viewHolderEx.mLayout.setOnClickListener(v -> {
            onMessageContentClick(holder, messageContent, uiMessage, position, list, listener, v);
        });

        // A new SelectBind is created on each bind, so a recycled view's menu always refers to the
        // message it currently shows.
        SelectBind bind = new SelectBind(viewHolderEx.mLayout, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                // The list of actions is built from the message when the menu is requested, not
                // when the item is bound.
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, holder.getContext(), uiMessage.getMessage());
                // After an action runs, any active selection is cleared; get() may return null
                // when nothing is selected.
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) help.clearSelect();
            }
        });
        bind.bind();
    }

    private void onMessageContentClick(final ViewHolder holder, RichContentMessage messageContent,
                                       UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        this.onItemClick(holder, messageContent, uiMessage, position, list, listener);
    }


    @Override
    public Spannable getSummarySpannable(Context context, RichContentMessage richContentMessage) {
        Spannable summary;
        // With a URL, the preview is the link tag string followed directly by the title, with no
        // separator. For a title of "Weekly report", that gives the tag text immediately followed
        // by "Weekly report". Without a URL, the rich-text tag string is shown alone.
        if (richContentMessage.getUrl() != null) {
            summary = new SpannableString(AppResourceUtils.getResourceString(R.string.qy_chat_tag_link) + richContentMessage.getTitle());
        } else {
            summary = new SpannableString(AppResourceUtils.getResourceString(R.string.qy_chat_tag_rich_text));
        }
        return summary;
    }

    @Override
    public boolean onItemClick(ViewHolder holder, RichContentMessage richContentMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Only a null URL skips navigation; an empty string is still sent to the browser route.
        // The method returns true either way, so the click always counts as handled.
        if (richContentMessage.getUrl() != null) {
            //跳转到外链文章详情
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl(richContentMessage.getUrl());
            // The route path and the "webBrowserParam" extra key must match what the target web
            // activity reads.
            ARouter.getInstance()
                    .build("/anyuan_android/WebBrowserActivity")
                    .withParcelable("webBrowserParam", webBrowserParam)
                    .navigation();
        }
        return true;
    }


    public static class ViewHolderEx {

        public TextView title;
        public TextView content;
        public ImageView img;
        public RelativeLayout mLayout;

        private ViewHolderEx(View view) {
            title = view.findViewById(R.id.rc_title);
            content = view.findViewById(R.id.rc_content);
            img = view.findViewById(R.id.rc_img);
            mLayout = view.findViewById(R.id.rc_layout);
        }
    }
}
