/*
 * Renders a quote reply in the chat list: the reply text, the quoted sender's name, and either the
 * quoted text or a thumbnail when the quoted message is an image, GIF or sight message.
 * onCreateMessageContentViewHolder inflates the row, stores a ViewHolderEx as a view tag and wires
 * link taps; bindMessageContentViewHolder reads that tag back, fills the views, expands mentions
 * through getCompleteText, and attaches click, double-click and text-selection handlers.
 * getCompleteText caches the expanded text in the message's expansion map under "tempContent" only
 * when every mentioned user was found in the local table. Otherwise loadUser fetches the missing
 * user and re-renders if the view still shows that message. QuoteClickListener opens the quoted
 * content in a way chosen by the quoted message type.
 */
package com.galveza.component_chat.provider;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altano.appresource.AppManager;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CrossSpaceLinkUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.LinkMethod;
import com.altano.base.utils.ScreenUtils;
import com.galveza.component.emoji.utils.AYEmojiUtil;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectTextBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.QuoteTextExpandActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.utils.DoubleClick;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.utils.VideoLiveLinkUtils;
import com.galveza.component_chat.view.ThumbnailView;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.message.setting.MessageDisplaySettings;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.altano.base.utils.Utils;

public class QuoteMessageProvider extends BaseMessageItemProvider<QuoteTextMessage> {

    /**
     * Checked with String.contains, so a quoted type counts as media when it appears as a
     * substring of this text; for example "RC:ImgMsg" matches and "RC:FileMsg" does not. An empty
     * type would match too, which is why the caller tests for an empty type first.
     */
    private final String mediaQuote = "RC:GIFMsg | RC:ImgMsg | QY:SightMsg";

    public QuoteMessageProvider() {
        // Turns on the read-state flag in the inherited item config for rows of this type.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof QuoteTextMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes of the XML root are not
        // applied to the row view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_quote_message, null);
        ViewHolderEx viewHolderEx = new ViewHolderEx(view);
        viewHolderEx.content_text.setMovementMethod(LinkMethod.getInstance());
        // The tag under R.id.content_text works as a one-shot flag. The long-click listener set in
        // bind writes "LongClick", so the link tap that ends a long press is swallowed here and
        // the flag is reset to "" rather than opening the link.
        viewHolderEx.content_text.setAvi((text, link, type) -> {
            if (!TextUtils.isEmpty((String) viewHolderEx.content_text.getTag(R.id.content_text))) {
                viewHolderEx.content_text.setTag(R.id.content_text, "");
            } else {
                // 0: link, 6: phone number, 7: e-mail address
                if (type == 0) {
                    if (!TextUtils.isEmpty(text)) {
                        // Only text accepted by one of these three link checks opens the in-app
                        // browser; any other type-0 text is ignored.
                        if (UrlUtil.isLink(text) || CrossSpaceLinkUtils.checkLink(text) || VideoLiveLinkUtils.checkLink(text)) {
                            WebBrowserParam webBrowserParam = new WebBrowserParam();
                            webBrowserParam.setUrl(text);
                            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                                    .withParcelable("webBrowserParam", webBrowserParam)
                                    .navigation();
                        }
                    }
                } else if (type == 6) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Uri uri = Uri.parse("tel:" + text);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    view.getContext().startActivity(intent);
                } else if (type == 7) {
                    Uri emailUri = Uri.parse("mailto:" + text);
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
                    // Subject and body are passed as empty strings, so the mail app starts with
                    // only the address filled in.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    view.getContext().startActivity(Intent.createChooser(emailIntent, AppResourceUtils.getResourceString(R.string.qy_resource_email_type)));
                }
            }
        });
        // Keyed by the layout id so that bind can recover the holder from the convert view; bind
        // returns early when this tag is absent.
        view.setTag(R.layout.qy_chat_item_quote_message, viewHolderEx);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, QuoteTextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public boolean onItemLongClick(ViewHolder holder, QuoteTextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Reports the long click as consumed here; text selection on the reply text is handled by
        // the SelectTextBind set up in bind.
        return true;
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, QuoteTextMessage messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Nothing is bound when the message or its text is null.
        if (messageContent == null || messageContent.getContent() == null)
            return;
        View rootView = holder.getConvertView();
        if (rootView.getTag(R.layout.qy_chat_item_quote_message) == null)
            return;
        ViewHolderEx viewHolderEx = (ViewHolderEx) rootView.getTag(R.layout.qy_chat_item_quote_message);
        // The background is tinted by direction only when it is a GradientDrawable; any other
        // drawable keeps its own colour.
        Drawable drawable = viewHolderEx.quote.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable shapeDrawable = (GradientDrawable) drawable;
            int color;
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                color = viewHolderEx.quote.getContext().getResources().getColor(R.color.qy_chat_quote_msg_provider_quote_send_bg);
            } else {
                color = viewHolderEx.quote.getContext().getResources().getColor(R.color.qy_chat_quote_msg_provider_quote_receive_bg);
            }
            shapeDrawable.setColor(color);
        }

        String content = messageContent.getContent();
        AYTextView textView = viewHolderEx.content_text;
        // Records which Message this text view currently shows. loadUser's callback compares
        // against this tag so it does not write into a row that has since been recycled for
        // another message.
        textView.setTag(R.layout.qy_chat_item_quote_message, uiMessage.getMessage());

        // Mention expansion runs only when the text contains "@" and mention info is present;
        // otherwise the raw content is shown.
        if (content != null && content.contains("@") && messageContent.getMentionedInfo() != null) {
            content = getCompleteText(uiMessage.getMessage(), textView);
        }

        textView.setMessageText(content);

        // Resets the long-click flag so that the first link tap after a rebind is acted on.
        textView.setTag(R.id.content_text, "");

        String senderName = messageContent.getQuoteMsgSenderName(messageContent.getQuoteMsgSenderId());
        viewHolderEx.name_text.setText(senderName + ":");

        // For media quotes, the thumbnail replaces the quote text. If the quoted message cannot be
        // parsed, the method returns here. In that case the click listeners are cleared, and the
        // width adjustment, jump arrow and text selection are not set up for this row.
        if (!TextUtils.isEmpty(messageContent.getQuoteMsgType()) && mediaQuote.contains(messageContent.getQuoteMsgType())) {
            viewHolderEx.mediaThumb.setVisibility(View.VISIBLE);
            // Rebuilds the quoted Message from the source extra string. A null result, or one
            // without content, ends the bind early.
            Message bMessage = QuoteTextMessage.parseBeQuoteMsg(messageContent.getQuoteMsgSourceExtra());
            if (bMessage == null || bMessage.getContent() == null) {
                holder.getView(R.id.to_quote).setOnClickListener(null);
                viewHolderEx.quote_content.setOnClickListener(null);
                textView.setOnClickListener(null);
                return;
            }
            if (bMessage.getContent() instanceof ImageMessage) {
                // Image and sight thumbnails load from the base64 data embedded in the quoted
                // message, wrapped as a data URI. GIFs load as animated images from the media URL.
                String base64 = ((ImageMessage) bMessage.getContent()).getBase64();
                Glide.with(viewHolderEx.mediaThumb.getContext()).load("data:image/jpg;base64," + base64).into(viewHolderEx.mediaThumb);
            } else if (bMessage.getContent() instanceof QYSightMessage) {
                String base64 = ((QYSightMessage) bMessage.getContent()).getBase64();
                Glide.with(viewHolderEx.mediaThumb.getContext()).load("data:image/jpg;base64," + base64).into(viewHolderEx.mediaThumb);
            } else if (bMessage.getContent() instanceof io.rong.message.GIFMessage) {
                MediaMessageContent gifContent = (io.rong.message.GIFMessage) bMessage.getContent();
                Glide.with(viewHolderEx.mediaThumb.getContext()).asGif().load(gifContent.getMediaUrl()).into(viewHolderEx.mediaThumb);
            }

            viewHolderEx.mediaThumb.setVisibility(View.VISIBLE);
            viewHolderEx.quote_text.setVisibility(View.GONE);
        } else {
            viewHolderEx.mediaThumb.setVisibility(View.GONE);

            // With no quoted text, the text view is hidden and cleared so a recycled row does not
            // show the previous quote.
            if (!TextUtils.isEmpty(messageContent.getQuoteMsg())) {
                viewHolderEx.quote_text.setVisibility(View.VISIBLE);
                viewHolderEx.quote_text.setMessageText(messageContent.getQuoteMsg());
            } else {
                viewHolderEx.quote_text.setVisibility(View.GONE);
                viewHolderEx.quote_text.setText("");
            }
        }

        // Posted so the widths below are read after layout. For example, a quote box of 200px with
        // reply text of 300px is widened to 300px. With reply text of 150px and a name of 180px
        // plus 10dp (30px at density 3), the 200px box is set to 210px. In all other cases it
        // wraps its content.
        viewHolderEx.quote_text.post(() -> {
            // 修改背景框宽度
            ViewGroup.LayoutParams lp = viewHolderEx.quote_content.getLayoutParams();
            if (viewHolderEx.quote_content.getWidth() <= viewHolderEx.content_text.getWidth()) {
                lp.width = viewHolderEx.content_text.getWidth();
            } else if (viewHolderEx.quote_content.getWidth() <= viewHolderEx.name_text.getWidth() + ScreenUtils.dp2px(holder.getContext(), 10)) {
                lp.width = viewHolderEx.name_text.getWidth() + ScreenUtils.dp2px(holder.getContext(), 10);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            viewHolderEx.quote_content.setLayoutParams(lp);
        });

        // The jump arrow is shown only when the source extra contains the substring "messageUId".
        if (messageContent.getQuoteMsgSourceExtra() == null || !messageContent.getQuoteMsgSourceExtra().contains("messageUId")) {
            holder.getView(R.id.to_quote).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.to_quote).setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.to_quote).setOnClickListener(v -> {
            // Acts only when the quoted message parses and the current activity is a
            // ConversationBaseActivity. It stores the quoting message's UId and sent time in
            // MessageDisplaySettings, then asks that activity's view model to find the quoted
            // message by its UId and sent time.
            Message bMessage = QuoteTextMessage.parseBeQuoteMsg(messageContent.getQuoteMsgSourceExtra());
            if (uiMessage != null && bMessage != null) {
                if (AppManager.getAppManager() == null || !(AppManager.getAppManager().currentActivity() instanceof ConversationBaseActivity))
                    return;
                MessageViewModel messageViewModel = ((ConversationBaseActivity) AppManager.getAppManager().currentActivity()).getMessageViewModel();
                MessageDisplaySettings.text = uiMessage.getUId();
                MessageDisplaySettings.lastUpdateTime = uiMessage.getSentTime();
                messageViewModel.onHistoryMessageFind(messageViewModel, bMessage.getUId(), bMessage.getSentTime());
            }
        });
        // needAction true: image and GIF quotes go through ImageViewerLauncher with the whole
        // message, and file previews receive true.
        viewHolderEx.quote_content.setOnClickListener(new QuoteClickListener(messageContent, true));

        // A double tap on the reply text opens its full text, not the quoted text, in
        // QuoteTextExpandActivity. The cast requires the view's context to be an Activity.
        DoubleClick.getInstance().doubleClickListener(textView, view -> {
            Intent intent = new Intent(view.getContext(), QuoteTextExpandActivity.class);
            intent.putExtra("quoteText", messageContent.getContent());
            Activity activity = (Activity) view.getContext();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.image_fade_in, 0);
        });


        // A new SelectTextBind is created on every bind, so the listeners below capture this
        // bind's uiMessage and text view.
        SelectTextBind selectTextBind = new SelectTextBind(textView, uiMessage);
        // Setting the flag here makes the link callback ignore the tap that ends the long press.
        selectTextBind.setViewLongClickListener(v -> {
            textView.setTag(R.id.content_text, "LongClick");
            return true;
        });

        // Copy is always first. When a type-1 selection spans the whole text, the message actions
        // are appended and select-all is left out. For example, with text "hello" (length 5) and a
        // type-1 selection from 0 to 5, the menu is Copy plus the message actions. Any other
        // selection gets Copy and Select all.
        selectTextBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> list = new ArrayList<>();
                list.add(new SelectOption(1, AppResourceUtils.getResourceString(R.string.qy_resource_copy)));
                SelectHelp selectHelp = SelectManager.getInstance().get();
                SelectDataInfo selectDataInfo = selectHelp != null ? selectHelp.getCurrentSelectDataInfo() : null;
                if (selectDataInfo != null) {
                    int textLength = textView.getText().toString().length();
                    if (selectDataInfo.getType() == 1
                            && selectDataInfo.getStart() == 0 && selectDataInfo.getEnd() == textLength) {
                        list.addAll(MessageActionUtils.getMessageAction(uiMessage.getMessage()));
                        return list;
                    }
                }

                list.add(new SelectOption(2, AppResourceUtils.getResourceString(R.string.qy_resource_select_all)));
                return list;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    SelectDataInfo selectDataInfo = selectHelp.getCurrentSelectDataInfo();
                    // 2: select all, 1: copy
                    if (selectOption.getType() == 2) {
                        // Select all widens the current selection to the full text, recomputes its
                        // content and redraws it, and leaves the selection in place.
                        selectDataInfo.setStart(0);
                        selectDataInfo.setEnd(selectTextBind.getTextView().getText().toString().length());
                        selectDataInfo.setSelectContent(selectTextBind.getSelectData(selectDataInfo));
                        selectHelp.showSelect();
                        return;
                    } else if (selectOption.getType() == 1) {
                        // Copy uses the selected text as both the clip label and the clip text,
                        // then clears the selection and shows a success toast.
                        ClipboardManager cm = (ClipboardManager) selectTextBind.getTextView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText(selectDataInfo.getSelectContent(), selectDataInfo.getSelectContent());
                        cm.setPrimaryClip(mClipData);
                        selectHelp.clearSelect();
                        ToastUtil.getInstance().showToast(R.string.qy_resource_is_copy, ToastUtil.TOAST_TYPE.SUCCESS);
                        return;
                    }
                    // Option types other than 1 and 2 come from
                    // MessageActionUtils.getMessageAction and are handed back to it here, after
                    // which the selection is cleared.
                    MessageActionUtils.dealMessageAction(selectOption, selectTextBind.getTextView().getContext(), uiMessage.getMessage());
                    selectHelp.clearSelect();
                }
            }
        });

        selectTextBind.bind();
    }

    /**
     * A null or empty input gives an empty builder. The text passes through
     * AYEmojiUtil.replaceEmojiWithText, then AYEmojiUtil.ensure runs on that same builder, which
     * is returned.
     */
    public static SpannableStringBuilder getTextMessageContent(String txt) {
        if (TextUtils.isEmpty(txt)) {
            txt = "";
        }
        SpannableStringBuilder builder = AYEmojiUtil.replaceEmojiWithText(new SpannableStringBuilder(txt));
        AYEmojiUtil.ensure(builder);

        return builder;
    }

    @Override
    public Spannable getSummarySpannable(Context context, QuoteTextMessage content) {
        // Null content gives a null summary, and so does content whose text is null.
        if (content == null) {
            return null;
        }
        Spannable summarySpannable = null;
        String text = content.getContent();
        if (text != null) {
            // Only the first 100 characters are kept; a 250-character message gives characters 0
            // to 99. Emoji are then rendered at 14sp converted to pixels.
            if (text.length() > 100) {
                text = text.substring(0, 100);
            }

            summarySpannable = new SpannableString(AYEmojiUtil.ensure(text, DensityUtil.sp2px(context, 14f)));
        }
        return summarySpannable;
    }

    private String getCompleteText(Message message, AYTextView textView) {
        QuoteTextMessage bean = (QuoteTextMessage) message.getContent();

        String completeText;
        if (message.getExpansion() != null && message.getExpansion().containsKey("tempContent")) {
            completeText = message.getExpansion().get("tempContent");
        } else {
            completeText = bean.getContent();
            StringBuilder result = new StringBuilder();

            // The default tag comes from a string resource. If the text carries the literal forms,
            // those are used instead, and when both literals appear the combined "@全体成员 #@All " is
            // used.
            String all_member = "@" + AppResourceUtils.getResourceString(R.string.qy_chat_all_member) + " ";
            if (completeText.contains("@全体成员") && completeText.contains("@All")) {
                all_member = "@全体成员 #@All ";
            } else if (completeText.contains("@全体成员")) {
                all_member = "@全体成员 ";
            } else if (completeText.contains("@All")) {
                all_member = "@All ";
            }
            // Turns false when any mentioned user is missing from the local table. The result is
            // then not cached, so a later bind or loadUser's callback recomputes it.
            boolean loadComplete = true;
            if (bean.getMentionedInfo().getType() == MentionedInfo.MentionedType.ALL) {
                result.append(all_member);
            }
            if (bean.getMentionedInfo().getMentionedUserIdList() != null) {
                for (String mentionedId : bean.getMentionedInfo().getMentionedUserIdList()) {
                    // A synchronous local database query runs for each mentioned id on the bind
                    // path.
                    AyUserInfo infoBean = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(mentionedId)).querySingle();
                    if (infoBean != null) {
                        result.append("@").append(infoBean.username).append(" ");
                    } else {
                        loadComplete = false;
                        loadUser(mentionedId, textView, message);
                    }
                }
            }
            String temp = result.toString();
            // The lazy match stops at the first whitespace, so "@Ann Lee " yields the mention
            // "@Ann ". String.replace then rewrites every occurrence of that mention.
            String regex = "@(.+?)\\s";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(completeText);
            while (matcher.find()) {
                String mention = matcher.group();
                if (!TextUtils.isEmpty(temp) && temp.contains(mention)) { // 判断是否真的At了这个人
                    completeText = completeText.replace(mention, "@[" + mention.substring(1, mention.length() - 1) + "](at: )" + " ");
                }
            }
            // The expansion map is created when absent so that the put below has somewhere to
            // store the cache; it lives on this Message object.
            if (message.getExpansion() == null) {
                message.setExpansion(new HashMap<>());
            }

            if (loadComplete) {
                message.getExpansion().put("tempContent", completeText);
            }
        }
        return completeText;
    }

    /**
     * On success this saves the user locally, then recomputes and re-sets the text if the view
     * still shows this message. On failure
     * nothing happens, so the text keeps its unexpanded form.
     */
    private synchronized void loadUser(String userId, AYTextView textView, Message message) {
        // The user is saved locally before the recycle check, so a later bind finds it in the
        // local table even if this row now shows another message.
        ChatService.getUserInfo(userId, new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onSuccess(AyUserInfo result) {
                super.onSuccess(result);
                AyUserInfo.saveOrUpData(result);
                if (textView.getTag(R.layout.qy_chat_item_quote_message) != message)
                    return;
                // Recomputing can call loadUser again for other mentioned users that are still
                // missing; the text is cached only once all of them resolve.
                String content = getCompleteText(message, textView);
                textView.setMessageText(content);
            }
        });
    }

    /**
     * needAction selects between the message-based image viewer and a single-picture viewer, and
     * is passed on to the file preview and detail screens.
     */
    public static class QuoteClickListener implements View.OnClickListener {

        public QuoteTextMessage content;
        public boolean needAction;

        public QuoteClickListener(QuoteTextMessage bean, boolean needAction) {
            this.content = bean;
            this.needAction = needAction;
        }

        @Override
        public void onClick(View v) {
            // Text and quote types, or a missing type, need no parsing: the stored quote text
            // opens directly in the expand screen.
            if (TextUtils.isEmpty(content.getQuoteMsgType())
                    || content.getQuoteMsgType().equals("RC:TxtMsg")
                    || content.getQuoteMsgType().equals("AY:QuoteMsg")) {
                Intent intent = new Intent(v.getContext(), QuoteTextExpandActivity.class);
                intent.putExtra("quoteText", content.getQuoteMsg());
                Activity activity = (Activity) v.getContext();
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.image_fade_in, 0);

                return;
            }
            // All other types need the source extra. Nothing happens when it is empty or does not
            // parse to a message with content.
            if (TextUtils.isEmpty(content.getQuoteMsgSourceExtra()))
                return;
            Message bMessage = QuoteTextMessage.parseBeQuoteMsg(content.getQuoteMsgSourceExtra());
            if (bMessage == null || bMessage.getContent() == null)
                return;
            else if (content.getQuoteMsgType().equals("RC:ImgMsg")
                    || content.getQuoteMsgType().equals("RC:GIFMsg")) {
                // With needAction the viewer receives the whole quoted message. Without it, a
                // one-item list holding the original media URL is shown from index 0, and only if
                // an image viewer service is available.
                if (needAction) {
                    ImageViewerLauncher.showMessageImages(v, bMessage, false, false);
                    return;
                }

                MediaMessageContent imageMsg = (MediaMessageContent) bMessage.getContent();
                ArrayList<PictureEntity> list = new ArrayList<>();
                PictureEntity bean = new PictureEntity();
                bean.setOriginal(imageMsg.getMediaUrl().toString());
                list.add(bean);
                ImageViewerService imageViewerService = FileImageServiceUtil.getImageViewerService();
                if (imageViewerService != null) {
                    imageViewerService.showPicViewer(v, list, 0, false);
                }
            } else if (content.getQuoteMsgType().equals("RC:FileMsg")) {
                // A file without a URL only shows a toast. Otherwise an AyFile is built from the
                // quoted file message, with the local path attached when one exists.
                FileMessage temp = (FileMessage) bMessage.getContent();
                if (temp.getFileUrl() != null) {
                    AyFile ayFile = new AyFile(temp.getName(), temp.getFileUrl().toString(), temp.getSize());
                    ayFile.setFavMsg(bMessage);
                    if (temp.getLocalPath() != null)
                        ayFile.setFilePath(temp.getLocalPath().getPath());

                    // 校验是否可预览
                    ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
                        @Override
                        public void onFail(ApiException e) {
                            // When the preview check fails, its error message is shown as a short
                            // toast and nothing opens.
                            super.onFail(e);
                            ToastUtil.getInstance().showShortToast(e.message);
                        }


                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // The extension is the text after the last '.', so "Report.PDF" gives
                            // "pdf" after lowercasing. With no dot, lastIndexOf returns -1 and the
                            // whole name is used.
                            String name = temp.getName();
                            try {
                                name = temp.getName().substring(temp.getName().lastIndexOf('.') + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Extensions found in the list returned by the preview check open the
                            // preview URL; all others open the file detail screen.
                            if (Utils.isListed(result, name.toLowerCase())) {
                                String previewUrl = UrlUtil.getPreViewUrl(temp.getFileUrl().toString(), temp.getName());
                                FileImageServiceUtil.getFileImageJumpService().previewH5((Activity) v.getContext(), needAction, previewUrl, ayFile, 2233, null);
                            } else {
                                FileImageServiceUtil.getFileImageJumpService().openFileDetail((Activity) v.getContext(), needAction, ayFile, 0);
                            }
                        }
                    });
                } else {
                    ToastUtil.getInstance().showShortToast(R.string.qy_resource_file_link_is_null);
                }
            } else if (content.getQuoteMsgType().equals("QY:SightMsg")) {
                MediaMessageContent bSightMsg = (QYSightMessage) bMessage.getContent();
                // The local path is used when one exists; otherwise the remote media URL is used.
                RecordVideoServiceUtil.navigateVideoPlayerPage(bSightMsg.getLocalPath() != null ? bSightMsg.getLocalPath().toString() : bSightMsg.getMediaUrl().toString(), "", true);
            } else if (content.getQuoteMsgType().equals("RC:ImgTextMsg")) {
                RichContentMessage bImgTex = (RichContentMessage) bMessage.getContent();
                if (bImgTex.getUrl() != null) {
                    // When chatLinkCheck returns true, the in-app browser is not opened.
                    if (RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(bImgTex.getUrl()))
                        return;
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(bImgTex.getUrl());
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam)
                            .navigation();
                }
            }
        }
    }


    /**
     * Holds the row's child views, looked up once at creation; the thumbnail is the view with id
     * rc_img.
     */
    public static class ViewHolderEx {
        public AYTextView content_text;
        public TextView name_text;
        public AYTextView quote_text;
        public View quote;
        public View quote_content;
        public ThumbnailView mediaThumb;

        private ViewHolderEx(View view) {
            content_text = view.findViewById(R.id.content_text);
            name_text = view.findViewById(R.id.name_text);
            quote_text = view.findViewById(R.id.quote_text);
            quote = view.findViewById(R.id.quote);
            quote_content = view.findViewById(R.id.quote_content);
            mediaThumb = view.findViewById(R.id.rc_img);
        }
    }
}
