/*
 * Renders the messages of a merged-forward bundle as a RecyclerView list. Each row is a parent
 * layout with avatar, sender name, send time and a FrameLayout, and the FrameLayout gets a content
 * view built from the message's object name. onBindViewHolder fills the header fields and hides
 * the avatar when the previous row has the same sender. It then calls bindView, which clears the
 * frame, asks generationView for a freshly inflated content view and attaches a
 * QyCombineClickListener. Text and quote bodies gain copy/select-all text selection on click, and
 * clicks on link, phone and email spans are routed through handleTextAction. The adapter keeps the
 * list reference it was constructed with rather than a copy.
 */
package com.galveza.component_chat.core;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.base.utils.LinkMethod;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.Utils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectTextBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.provider.QuoteMessageProvider;
import com.galveza.component_chat.view.ThumbnailView;
import com.galveza.export.router.RouterServiceUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.common.RLog;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.sticker.businesslogic.StickerPackageStorageTask;
import io.rong.sticker.message.StickerMessage;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

/**
 * 合并转发使用的adapter
 */
public class QYCombineAdapter extends BaseRecyclerAdapter<QYCombineAdapter.ViewHolder> {

    private final static String TAG = "MessageListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getItemCount and getItem treat a null list as empty, so no row is ever bound in
     * that case.
     */
    private List<UiMessage> mList;


    public QYCombineAdapter(Context context, List<UiMessage> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The text view's tag works as a one-shot flag. A non-null tag swallows exactly one span
     * action and resets the tag to null, so the next action goes through.
     */
    private void handleTextAction(AYTextView textView, String matchText, String matchSource, int spanType) {

        boolean status = textView.getTag() == null;

        if (!status) {
            textView.setTag(null);
            return;
        }

        // 0: 链接, 6: 电话, 7: 邮箱
        if (spanType == 0) {
            // A prefix test for "http" already accepts "https" URLs; any other scheme in a link
            // span is ignored.
            if (matchText.toLowerCase().startsWith("http") || matchText.toLowerCase().startsWith("https")) {

                // When the app-center service reports it handled the link, the in-app browser is
                // not opened.
                if (RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(matchText)) {
                    return;
                }

                WebBrowserParam param = new WebBrowserParam();
                param.setUrl(matchText);
                // Opens the in-app browser route, passing the URL inside a WebBrowserParam under
                // the "webBrowserParam" key.
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", param)
                        .navigation();
            }
        } else if (spanType == 6) {
            // Opens the dialer pre-filled with the number; if no activity can take ACTION_DIAL,
            // the click silently does nothing.
            try {
                Uri uri = Uri.parse("tel:" + matchText);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(it);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (spanType == 7) {
            // Builds a mailto intent with an empty subject and body, shown through a chooser
            // titled with the email resource string.
            Uri uri = Uri.parse("mailto:" + matchText);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_SUBJECT, "");
            it.putExtra(Intent.EXTRA_TEXT, "");
            mContext.startActivity(Intent.createChooser(it, AppResourceUtils.getResourceString(mContext, R.string.qy_resource_email_type)));
        }
    }

    // 文本选择功能
    private void bindSelect(AYTextView chatTextView, Object o) {
        // Each call creates a new SelectTextBind over the view and the given content, so the
        // selection behaviour is rebuilt every time this runs.
        SelectTextBind selectTextBind = new SelectTextBind(chatTextView, o);
        selectTextBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                // Copy (type 1) is always offered first; select-all (type 2) is added after it
                // unless the whole text is already selected.
                List<SelectOption> list = new ArrayList<>();
                list.add(new SelectOption(1, AppResourceUtils.getResourceString(mContext, R.string.qy_resource_copy)));
                // 如果已经选择了全部，则不再显示 全选 操作。
                SelectHelp selectHelp = SelectManager.getInstance().get();
                SelectDataInfo selectDataInfo = null;
                if (selectHelp != null) {
                    selectDataInfo = selectHelp.getCurrentSelectDataInfo();
                }
                if (selectDataInfo != null) {
                    int length = chatTextView.getText().toString().length();
                    // A type-1 selection from 0 to the full length counts as "everything
                    // selected". For example, with text "hello" and a selection of 0..5, only Copy
                    // is offered.
                    if (selectDataInfo.getType() == 1
                            && selectDataInfo.getStart() == 0
                            && selectDataInfo.getEnd() == length) {
                        return list;
                    }
                }
                list.add(new SelectOption(2, AppResourceUtils.getResourceString(mContext, R.string.qy_resource_select_all)));
                return list;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                // Select-all widens the current selection to the whole text, recomputes its
                // content and redraws it. Copy puts the selected content on the clipboard as both
                // label and text, clears the selection and shows a success toast.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    SelectDataInfo selectDataInfo = selectHelp.getCurrentSelectDataInfo();
                    if (selectOption.getType() == 2) {
                        selectDataInfo.setStart(0);
                        selectDataInfo.setEnd(selectTextBind.getTextView().getText().toString().length());
                        selectDataInfo.setSelectContent(selectTextBind.getSelectData(selectDataInfo));

                        selectHelp.showSelect();
                    } else if (selectOption.getType() == 1) {
                        ClipboardManager cmb = (ClipboardManager) selectTextBind.getTextView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(selectDataInfo.getSelectContent(), selectDataInfo.getSelectContent()));
                        selectHelp.clearSelect();
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(mContext, R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                    }
                }
            }
        });
        selectTextBind.bind();
        // LinkMethod is set as the movement method. Span clicks reported through setAvi go to
        // handleTextAction with this same text view, so its tag flag is checked there.
        chatTextView.setMovementMethod(LinkMethod.getInstance());
        chatTextView.setAvi((matchText, matchSource1, spanType) -> handleTextAction(chatTextView, matchText, matchSource1, spanType));
    }

    /**
     * Image, GIF and sticker rows only react to taps on their R.id.source view; every other type
     * takes the click on the whole content view.
     */
    private void bindViewClickEvent(View view, int position, final UiMessage data) {
        view.setTag(false);

        // 图片、GIF、表情消息只在图片上响应点击
        if (data.getObjectName().equals("RC:ImgMsg")
                || data.getObjectName().equals("RC:GIFMsg")
                || data.getObjectName().equals("RC:StkMsg")) {

            View contentView = view.findViewById(R.id.source);
            contentView.setOnClickListener(new QyCombineClickListener(mContext, data));
        } else {
            view.setOnClickListener(new QyCombineClickListener(mContext, data));
        }
    }

    // 文本选择
    private void bindSelectForText(AYTextView contentText, View view) {
        // 添加选择功能
        bindSelect(contentText, contentText.getText());
    }

    // 文本选择
    private void bindSelectForQuote(AYTextView quoteText, View view) {
        // 添加选择功能
        bindSelect(quoteText, quoteText.getText());
    }

    /**
     * Inflates a new content view on every bind; nothing is recycled between rows. Object names
     * not matched by a case get an empty View, so such a row shows only its header.
     */
    private View generationView(UiMessage data) {
        View view;
        switch (data.getObjectName()) {
            case "AY:QuoteMsg": {
                // The root is null, so the attach flag has no effect and the inflated layout
                // itself is returned, to be added to the row's frame by bindView.
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_quote, null, true);
                QuoteTextMessage quoteTextMessage = (QuoteTextMessage) data.getContent();

                AYTextView contentText = view.findViewById(R.id.content_text);
                TextView quoteText = view.findViewById(R.id.quote_text);
                contentText.setMessageText(quoteTextMessage.getContent());

                // 添加选择功能
                contentText.setOnClickListener(v -> bindSelectForQuote(contentText, v));

                // The sender name gets a full-width colon and is HTML-encoded inside strong tags,
                // so characters such as < or & in a name show literally while the name renders
                // bold.
                String name = quoteTextMessage.getQuoteMsgSenderName(quoteTextMessage.getQuoteMsgSenderId()) + "：";
                quoteText.setText(Html.fromHtml("<strong>" + TextUtils.htmlEncode(name) + "</strong>"));
                // The quoted message text is trimmed and appended after the bold name.
                quoteText.append(QuoteMessageProvider.getTextMessageContent(quoteTextMessage.getQuoteMsg().trim()));
                quoteText.setOnClickListener(new QuoteMessageProvider.QuoteClickListener(quoteTextMessage, false));
                return view;
            }
            case "QY:CombineMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_combine, null, true);
                QYCombineMessage qyCombineMessage = (QYCombineMessage) data.getContent();
                AYTextView summary = view.findViewById(R.id.summary);
                StringBuilder content = new StringBuilder();
                List<String> list = qyCombineMessage.getSummaryList();
                for (int i = 0; i < list.size() && i < 5; i++) {
                    if (i == 0) {
                        content = new StringBuilder(list.get(i));
                    } else {
                        content.append("\n").append(list.get(i));
                    }
                }
                summary.setMessageText(content.toString());
                return view;
            }
            case "RC:LBSMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_lbs, null, true);
                LocationMessage lbsMessage = (LocationMessage) data.getContent();

                TextView rcContent = view.findViewById(R.id.rc_content);
                rcContent.setText(lbsMessage.getPoi());
                // The map snapshot loads only for a non-null, non-empty image URI; otherwise
                // rc_img keeps whatever its layout defines.
                if (lbsMessage.getImgUri() != null && !TextUtils.isEmpty(lbsMessage.getImgUri().toString())) {
                    Glide.with(mContext).load(lbsMessage.getImgUri().toString()).into((ImageView) view.findViewById(R.id.rc_img));
                }
                return view;
            }
            // Rich-content links share the attachment layout with files but always show the link
            // icon.
            case "RC:ImgTextMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_attach, null, true);
                RichContentMessage richContent = (RichContentMessage) data.getContent();
                TextView title = view.findViewById(R.id.title);
                TextView subInfo = view.findViewById(R.id.sub_info);
                ImageView attachType = view.findViewById(R.id.attach_type);

                title.setText(richContent.getTitle());
                subInfo.setText(richContent.getContent());
                attachType.setImageResource(R.drawable.icon_link_base);
                return view;
            }

            case "RC:FileMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_attach, null, true);
                FileMessage fileMessage = (FileMessage) data.getContent();

                TextView title = view.findViewById(R.id.title);
                TextView subInfo = view.findViewById(R.id.sub_info);
                ImageView attachType = view.findViewById(R.id.attach_type);

                title.setText(fileMessage.getName());
                subInfo.setText(FileTypeUtils.formatFileSize(fileMessage.getSize()));

                String name = fileMessage.getName();
                // The test is case-sensitive, so "notes.txt" gets the fixed file icon while
                // "notes.TXT" goes through the FileTypeUtils lookup.
                if (name.endsWith(".txt")) {
                    attachType.setImageResource(R.drawable.rc_file_icon_file);
                } else {
                    int resourceId = FileTypeUtils.fileTypeImageId(mContext, fileMessage.getName());
                    attachType.setImageResource(resourceId);
                }
                return view;
            }

            case "RC:TxtMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_text, null, true);
                TextMessage textMessage = (TextMessage) data.getContent();

                AYTextView contentText = view.findViewById(R.id.content_text);
                contentText.setMessageText(textMessage.getContent());

                // 添加选择功能
                contentText.setOnClickListener(v -> bindSelectForText(contentText, v));
                return view;
            }

            case "RC:ImgMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_pic, null, true);
                ImageMessage imageMessage = (ImageMessage) data.getContent();

                Uri imageUrl;
                // Prefers the thumbnail URI, then the local URI; the remote URI is used as the
                // last fallback without any check.
                if (imageMessage.getThumUri() != null && !TextUtils.isEmpty(imageMessage.getThumUri().toString())) {
                    imageUrl = imageMessage.getThumUri();
                } else if (imageMessage.getLocalUri() != null && !TextUtils.isEmpty(imageMessage.getLocalUri().toString())) {
                    imageUrl = imageMessage.getLocalUri();
                } else {
                    imageUrl = imageMessage.getRemoteUri();
                }
                ((ThumbnailView) view.findViewById(R.id.source)).setResource(imageUrl);
                return view;
            }

            case "RC:GIFMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_gif, null, true);
                GIFMessage gifMessage = (GIFMessage) data.getContent();

                String imageUrl;
                // A GIF loads from its local URI when present, otherwise from the remote URI, and
                // from an empty string when neither exists.
                if (gifMessage.getLocalUri() != null && !TextUtils.isEmpty(gifMessage.getLocalUri().toString())) {
                    imageUrl = gifMessage.getLocalUri().toString();
                } else if (gifMessage.getRemoteUri() != null) {
                    imageUrl = gifMessage.getRemoteUri().toString();
                } else {
                    imageUrl = "";
                }

                ImageView gifView = view.findViewById(R.id.source);
                // The view is resized to the scaled GIF dimensions before Glide loads into it, so
                // the layout does not depend on the decoded image size.
                int[] params = getParamsValue(mContext, gifMessage.getWidth(), gifMessage.getHeight());
                ViewGroup.LayoutParams viewLayoutParams = gifView.getLayoutParams();
                viewLayoutParams.width = params[0];
                viewLayoutParams.height = params[1];
                gifView.setLayoutParams(viewLayoutParams);
                Glide.with(mContext).asGif().load(imageUrl).into((ImageView) view.findViewById(R.id.source));
                return view;
            }

            case "QY:SightMsg": {
                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_video, null, true);
                QYSightMessage qySightMessage = (QYSightMessage) data.getContent();

                // 优先使用视频缩略图
                Uri imageUrl;
                // A video row shows its thumbnail, falling back to the media URL when no thumbnail
                // URI is set.
                if (qySightMessage.getThumbUri() != null && !TextUtils.isEmpty(qySightMessage.getThumbUri().toString())) {
                    imageUrl = qySightMessage.getThumbUri();
                } else {
                    imageUrl = qySightMessage.getMediaUrl();
                }
                // 显示视频缩略图
                ((ThumbnailView) view.findViewById(R.id.source)).setResource(imageUrl);
                return view;
            }
            case "RC:StkMsg":

                view = LayoutInflater.from(mContext).inflate(R.layout.qy_chat_combine_content_gif, null, true);
                StickerMessage gifStickerMessage = (StickerMessage) data.getContent();
                String mPackageId = gifStickerMessage.getPackageId();
                String mStickerId = gifStickerMessage.getStickerId();
                String mType = gifStickerMessage.getType();
                // Uses the sticker's on-disk file when the package storage reports it exists,
                // otherwise its remote path.
                String imageUrl = StickerPackageStorageTask.isStickerExist(mPackageId, mStickerId, mType) ?
                        StickerPackageStorageTask.getStickerImageFilePath(mPackageId, mStickerId, mType) :
                        StickerPackageStorageTask.getStickerImageFileRemotePath(mPackageId, mStickerId, mType);

                ImageView imageView = view.findViewById(R.id.source);
                int[] params = getParamsValue(mContext, gifStickerMessage.getWidth(), gifStickerMessage.getHeight());
                ViewGroup.LayoutParams viewLayoutParams = imageView.getLayoutParams();
                viewLayoutParams.width = params[0];
                viewLayoutParams.height = params[1];
                imageView.setLayoutParams(viewLayoutParams);

                // Unlike the GIF case, the sticker is loaded without asGif, so Glide picks the
                // decoder itself.
                Glide.with(mContext).load(imageUrl)
                        .into((ImageView) view.findViewById(R.id.source));
                return view;
            default:
                return new View(mContext);
        }
    }

    private UiMessage getItem(int position) {
        // Returns null for a null list; used by getItemId, which maps null to -1.
        return mList == null ? null : mList.get(position);
    }

    /**
     * Returns {width, height} in px, bounded by 120dp and 80dp. At density 3 those bounds are 360
     * and 240. Wide case: w=720, h=480 gives width 360 and height 480/2=240, with height floored
     * at 240. Narrow case: w=120, h=200 gives width 240 and height 200*2=400, floored at 240.
     * Between the bounds the result is {w, h} as given. A w of 0 takes the narrow branch, so
     * nothing is divided by zero.
     */
    private int[] getParamsValue(Context context, int w, int h) {
        int gifWidth = w;
        int gifHeight = h;
        int[] wh = new int[2];
        int originalMaxW = ScreenUtils.dp2px(context, 120);
        int originalMinH = ScreenUtils.dp2px(context, 80);
        // Height has no upper bound. At density 3, w=720 and h=3000 give width 360 and height
        // 3000/2=1500.
        if (w > originalMaxW) {
            wh[0] = originalMaxW;
            wh[1] = Math.round(gifHeight / ((float) gifWidth / originalMaxW));
            if (wh[1] < originalMinH) {
                wh[1] = originalMinH;
            }
        } else if (w < originalMinH) {
            wh[0] = originalMinH;
            // A width of zero or below sets the height to 0, which the floor below then raises to
            // 80dp.
            wh[1] = gifWidth > 0 ? Math.round(gifHeight * ((float) originalMinH / gifWidth)) : 0;
            if (wh[1] < originalMinH) {
                wh[1] = originalMinH;
            }
        } else {
            wh[0] = Math.round(gifWidth);
            wh[1] = Math.round(gifHeight);
        }
        return wh;
    }

    @SuppressLint("WrongConstant")
    public void bindView(ViewHolder holder, int position, UiMessage data) {
        // A null message, holder or content returns before the frame is cleared.
        if (data == null) {
            return;
        }

        if (holder == null) {
            RLog.e(TAG, "view holder is null !");
            return;
        }

        if (data.getContent() == null) {
            RLog.e(TAG, "Message is null !");
            return;
        }

        // 将 contentView 清理，然后添加新的内容视图
        holder.contentView.removeAllViews();
        // The frame is emptied first so only one content view is ever attached to a row.
        View contentView = generationView(data);
        holder.contentView.addView(contentView);

        // 绑定不同控组件的 Click 事件
        bindViewClickEvent(contentView, position, data);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the message id, or -1 when there is no item at that position.
        UiMessage data = getItem(position);
        return data == null ? -1 : data.getMessageId();
    }

    @SuppressLint("WrongConstant")
    public View newView(Context context, ViewGroup parent) {
        // The parent is not used for inflation; the holder created here is stored as the view's
        // tag.
        View result = mInflater.inflate(R.layout.qy_chat_item_combine_msg_parent, null);
        ViewHolder holder = new ViewHolder(result);
        result.setTag(holder);

        return result;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ViewHolder returned here is a separate instance from the one newView put in the
        // view's tag; both hold the same child views.
        return new ViewHolder(newView(mContext, parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        // The send time is formatted through Utils.resetTime before display.
        viewHolder.sentTime.setText(Utils.resetTime(mList.get(i).getSentTime()));
        viewHolder.sentUsername.setText(mList.get(i).getUserInfo().getName());
        
        // The avatar shows on the first row and whenever the sender differs from the previous row.
        // Senders A, A, B give avatar, hidden, avatar. INVISIBLE keeps the avatar's space so the
        // content column stays aligned.
        if (i == 0 || !mList.get(i).getSenderUserId().equals(mList.get(i - 1).getSenderUserId())) {
            viewHolder.avatar.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mList.get(i).getUserInfo().getPortraitUri()).circleCrop().into(viewHolder.avatar);
        } else {
            viewHolder.avatar.setVisibility(View.INVISIBLE);
        }
        // The message content is bound after the header fields are set.
        bindView(viewHolder, i, mList.get(i));
    }

    /**
     * Holds the four child views of the row layout, found once per created holder.
     */
    public static class ViewHolder extends BaseHolder {
        public FrameLayout contentView;
        public ImageView avatar;
        public TextView sentUsername;
        public TextView sentTime;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.rc_content);
            avatar = itemView.findViewById(R.id.avatar);
            sentUsername = itemView.findViewById(R.id.sent_username);
            sentTime = itemView.findViewById(R.id.sent_time);
        }
    }
}
