/*
 * Renders a FileMessage as a card and opens the file on tap. Binding sets the icon from the file
 * name, the name and the formatted size, routes card taps to onItemClick and attaches the
 * message-action menu. onItemClick builds an AyFile, asks the server for the previewable types,
 * and in the callback chooses between the browser preview and the file detail page by the name's
 * extension. A failed request only shows the error as a toast.
 */
package com.galveza.component_chat.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import com.altano.base.utils.Utils;

/**
 * File messages: a card with the file's type icon, name and size. A tap previews the file in the
 * browser when the server can preview its type, else opens the file page (download / open).
 */
public class FileMessageExProvider extends BaseMessageItemProvider<FileMessage> {

    public FileMessageExProvider() {
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof FileMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_file_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, FileMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView icon = holder.getView(R.id.file_icon);
        TextView name = holder.getView(R.id.file_name);
        TextView size = holder.getView(R.id.file_size);
        View card = holder.getView(R.id.file_card);
        // The type icon is looked up from the file name, not from the URL.
        icon.setImageResource(FileTypeUtils.fileTypeImageId(holder.getContext(), content.getName()));
        name.setText(content.getName());
        // FileTypeUtils turns the size in bytes into readable text.
        size.setText(FileTypeUtils.formatFileSize(content.getSize()));
        card.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
        // Same action menu as the other providers: after an option runs, the current selection, if
        // any, is cleared.
        SelectBind bind = new SelectBind(card, uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option, holder.getContext(), uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Opening either page needs an Activity context and the file URL. Without them the tap is
        // reported as not handled.
        if (!(holder.getContext() instanceof Activity) || content.getFileUrl() == null) {
            return false;
        }
        Activity activity = (Activity) holder.getContext();
        // The AyFile carries the name, the URL string and the size, plus the message attached
        // through setFavMsg for the page that opens.
        AyFile ayFile = new AyFile(content.getName(), content.getFileUrl().toString(), content.getSize());
        ayFile.setFavMsg(uiMessage.getMessage());
        // The request for preview types is asynchronous. onItemClick returns true at once, and the
        // page opens later from the callback.
        ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String types) {
                super.onSuccess(types);
                String name = content.getName() == null ? "" : content.getName();
                // Takes the text after the last dot, in lower case: "Report.PDF" gives "pdf". A
                // name without a dot has lastIndexOf -1, so the whole name is used. "notes." gives
                // an empty type.
                String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                // The preview is used only when the server returned a type list, the extension is
                // non-empty and Utils.isListed finds it in that list.
                if (types != null && !type.isEmpty() && Utils.isListed(types, type)) {
                    // The preview URL is built from the file URL and the name. The remaining
                    // arguments are passed to the jump service as they stand.
                    String url = UrlUtil.getPreViewUrl(content.getFileUrl().toString(), name);
                    FileImageServiceUtil.getFileImageJumpService().previewH5(activity, true, url, ayFile, 2233, null);
                } else {
                    // Every other case, including a null type list or an empty extension, opens
                    // the file detail page.
                    FileImageServiceUtil.getFileImageJumpService().openFileDetail(activity, true, ayFile, 0);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A failed type request opens nothing and only shows the exception's message.
                ToastUtil.getInstance().showShortToast(e.message);
            }
        });
        return true;
    }

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage content) {
        // The summary is the localized file tag plus the name; a null name leaves the tag alone.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_file)
                + (content.getName() == null ? "" : content.getName()));
    }
}
