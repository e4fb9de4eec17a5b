/*
 * Binds plain text messages in a chat list and handles the gestures on their text. One listener
 * set when the view holder is created sorts link taps from long presses through a tag on the text
 * view: the long-press handler set in bindMessageContentViewHolder writes the tag, and the next
 * link callback clears it instead of opening the link. The text-selection menu built in the
 * OnOperateListener changes with the current selection, which it reads from SelectManager, the
 * holder of the active selection. Its handler copies, widens the selection to the whole text, or
 * passes the option to MessageActionUtils. openLink is static and public, so it can be called
 * without a provider instance.
 */
package com.galveza.component_chat.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CrossSpaceLinkUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.LinkMethod;
import com.galveza.component.emoji.utils.AYEmojiUtil;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectTextBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.DoubleClick;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.utils.VideoLiveLinkUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Text messages in the chat: emoji and links (web, phone, e-mail) in the text, a double tap opens
 * the whole text, a long press selects text (copy, select all, then the message actions).
 */
public class TextMessageProvider extends BaseMessageItemProvider<TextMessage> {
    /**
     * Option ids for the two entries this provider adds itself; onOperate checks them before
     * handing any other option to MessageActionUtils.
     */
    private static final int OPTION_COPY = 1;
    private static final int OPTION_SELECT_ALL = 2;

    public TextMessageProvider() {
        // Turns on the read-state display for text items in the base provider's config.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_text_message, parent, false);
        AYTextView textView = view.findViewById(R.id.content_text);
        // LinkMethod is the movement method that lets the link spans in the text receive taps.
        textView.setMovementMethod(LinkMethod.getInstance());
        textView.setAvi((text, value, type) -> {
            // A long press marks the view; the link tap that ends it is skipped once.
            if (!TextUtils.isEmpty((String) textView.getTag(R.id.content_text))) {
                textView.setTag(R.id.content_text, "");
            } else {
                // Reached only when no long press has set the tag, so an ordinary tap on a link
                // opens it.
                openLink(textView.getContext(), text, type);
            }
        });
        return new ViewHolder(parent.getContext(), view);
    }

    /** Opens a tapped link of a message: type 0 a web link, 6 a phone number, 7 an e-mail address. */
    public static void openLink(Context context, String text, int type) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (type == AYTextView.TYPE_LINK) {
            // A web link opens only if one of the three checks accepts it; VideoLiveLinkUtils
            // covers scheme-less video live links that UrlUtil.isLink rejects, and text no check
            // accepts is ignored.
            if (UrlUtil.isLink(text) || CrossSpaceLinkUtils.checkLink(text) || VideoLiveLinkUtils.checkLink(text)) {
                WebBrowserParam param = new WebBrowserParam();
                param.setUrl(text);
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
            }
        } else if (type == AYTextView.TYPE_PHONE) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text)));
        } else if (type == AYTextView.TYPE_EMAIL) {
            // A mailto: URI with ACTION_SENDTO limits the chooser to apps that send e-mail.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + text));
            context.startActivity(Intent.createChooser(intent, AppResourceUtils.getResourceString(R.string.qy_resource_email_type)));
        }
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        AYTextView textView = holder.getView(R.id.content_text);
        // A null body is shown as an empty string, so setMessageText never receives null.
        textView.setMessageText(content.getContent() == null ? "" : content.getContent());
        // A double tap opens the full text in QuoteTextExpandActivity, fading it in when the
        // context is an Activity.
        DoubleClick.getInstance().doubleClickListener(textView, view -> {
            Intent intent = new Intent(view.getContext(), QuoteTextExpandActivity.class);
            intent.putExtra("quoteText", content.getContent());
            view.getContext().startActivity(intent);
            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).overridePendingTransition(R.anim.image_fade_in, 0);
            }
        });
        // A new SelectTextBind is created on every bind, tying the selection state to this view
        // and this particular message.
        SelectTextBind bind = new SelectTextBind(textView, uiMessage);
        bind.setViewLongClickListener(v -> {
            // Sets the flag the link callback checks, so the tap that ends a long press over a
            // link does not also open it.
            textView.setTag(R.id.content_text, "LongClick");
            return true;
        });
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> options = new ArrayList<>();
                options.add(new SelectOption(OPTION_COPY, AppResourceUtils.getResourceString(R.string.qy_resource_copy)));
                SelectHelp help = SelectManager.getInstance().get();
                SelectDataInfo info = help == null ? null : help.getCurrentSelectDataInfo();
                // Message actions replace "select all" only when the text selection spans the
                // whole text; for example, on a 20-character text, a selection from 0 to 20 shows
                // copy plus the actions, while 0 to 5 shows copy and select all.
                if (info != null && info.getType() == SelectDataInfo.TYPE_TEXT && info.getStart() == 0
                        && info.getEnd() == textView.getText().length()) {
                    options.addAll(MessageActionUtils.getMessageAction(uiMessage.getMessage()));
                } else {
                    // Also the path taken when there is no active selection helper or selection
                    // info.
                    options.add(new SelectOption(OPTION_SELECT_ALL, AppResourceUtils.getResourceString(R.string.qy_resource_select_all)));
                }
                return options;
            }

            @Override
            public void onOperate(SelectOption option) {
                SelectHelp help = SelectManager.getInstance().get();
                if (help == null) {
                    return;
                }
                SelectDataInfo info = help.getCurrentSelectDataInfo();
                // Select all resets the range to the whole text, refreshes the selected content
                // and shows the selection again; it returns early, so the selection stays open and
                // the menu is rebuilt with the message actions.
                if (option.getType() == OPTION_SELECT_ALL && info != null) {
                    info.setStart(0);
                    info.setEnd(textView.getText().length());
                    info.setSelectContent(bind.getSelectData(info));
                    help.showSelect();
                    return;
                }
                // Copy puts the current selected content on the clipboard, using it as both label
                // and text.
                if (option.getType() == OPTION_COPY && info != null) {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) textView.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(android.content.ClipData.newPlainText(info.getSelectContent(), info.getSelectContent()));
                    ToastUtil.getInstance().showToast(R.string.qy_resource_is_copy, ToastUtil.TOAST_TYPE.SUCCESS);
                } else {
                    // Any other option, including copy or select all when there is no selection
                    // info, is handed to MessageActionUtils.
                    MessageActionUtils.dealMessageAction(option, textView.getContext(), uiMessage.getMessage());
                }
                // Copying and message actions both close the selection afterwards; only select all
                // keeps it.
                help.clearSelect();
            }
        });
        bind.bind();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Returning false leaves item taps unhandled here, because the text's own listeners handle
        // the gestures.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        String text = content == null || content.getContent() == null ? "" : content.getContent();
        // The summary is cut to 100 characters before emoji are converted; a 150-character text
        // keeps characters 0 to 99.
        if (text.length() > 100) {
            text = text.substring(0, 100);
        }
        // Emoji are drawn at 14sp converted to pixels, so they match the summary text size.
        return new SpannableString(AYEmojiUtil.ensure(text, DensityUtil.sp2px(context, 14f)));
    }
}
