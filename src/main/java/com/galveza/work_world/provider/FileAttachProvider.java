/*
 * Renders a post that carries a file attachment: the optional post text above a card with the
 * file's type icon, name and formatted size. A tap on the card asks the resource service which
 * extensions can be previewed, then opens an H5 preview or the file detail page. A long press
 * offers download and, depending on flags stored in Hawk, forwarding to chat and sharing as a new
 * post. The found views are kept in public fields that each createView call overwrites, so one
 * instance holds the views of the last card it built.
 */
package com.galveza.work_world.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.ExpandableTextView;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ScreenUtils;
import com.orhanobut.hawk.Hawk;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.PostItem;
import com.galveza.db.provider.IProvider;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.work_world.R;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import com.altano.base.utils.Utils;

public class FileAttachProvider implements PosterProvider {
    /**
     * Post body text; hidden when the post has no content.
     */
    public ExpandableTextView contentView;

    public RelativeLayout descLayout;
    // 文件类型图标
    public ImageView typeIcon;
    // 标题
    public TextView titleView;
    // 描述
    public TextView descView;


    @Override
    public <T extends View> T createView(final Activity activity, View view, IProvider provider) {
        // The provider must be a PostItem; any other IProvider fails here with ClassCastException.
        final PostItem item = (PostItem) provider;

        View bodyView = View.inflate(activity, R.layout.qy_work_world_item_attach_poster_ui, null);
        contentView = bodyView.findViewById(R.id.tv);
        descLayout = bodyView.findViewById(R.id.shareDescLayout);
        typeIcon = bodyView.findViewById(R.id.typeIcon);
        // Insets the file-type drawable by 4 dp on each side.
        int dp = ScreenUtils.dp2px(activity, 4);
        typeIcon.setPadding(dp, dp, dp, dp);
        titleView = bodyView.findViewById(R.id.shareTitle);
        descView = bodyView.findViewById(R.id.shareDesc);

        contentView = bodyView.findViewById(R.id.tv);
        // setText gets false as its second argument only when the item's action is 1, the value
        // the listener below stores on expand, so a rebuilt view reopens in the state the user
        // left it.
        contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        contentView.setText(TextUtils.isEmpty(item.getContent()) ? ""
                : item.getContent(), item.getAction() != 1);
        // Stores the new expand state on the item so the next bind of this post can reopen it that
        // way.
        contentView.setOnExpandStateChangeListener((textView, expanded) ->
        {
            if (!expanded) {
                //收缩
                item.setAction(0);
            } else {
                //展开
                item.setAction(1);
            }
        });


        titleView.setText(item.getFileName());
        descView.setText(FileTypeUtils.formatFileSize(item.getFileSize()));
        typeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Names ending in .txt get the generic file icon; the match is case-sensitive, so
        // report.TXT still goes through fileTypeImageId.
        int iconResId = item.getFileName().endsWith(".txt") ? R.drawable.rc_file_icon_file : FileTypeUtils.fileTypeImageId(activity, item.getFileName());
        typeIcon.setImageResource(iconResId);

        descLayout.setOnClickListener(new FileClickListener(item, activity));

        // With no file URL a long press only shows a toast. Otherwise download is always offered
        // first, and forwarding and sharing are appended only when the Hawk flags hasChat and
        // hasWorkWorld are true; both default to false.
        descLayout.setOnLongClickListener(v -> {
            if (TextUtils.isEmpty(item.getFileUrl())) {
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, R.string.qy_work_world_file_path_empty));
            } else {
                ArrayList<String> labelList = new ArrayList<>();
                labelList.add(AppResourceUtils.getResourceString(activity, R.string.qy_resource_download));

                Boolean hasChat = Hawk.get("hasChat", false);

                if (hasChat) {
                    labelList.add(AppResourceUtils.getResourceString(activity, R.string.qy_resource_turn));
                }

                Boolean hash_world = Hawk.get("hasWorkWorld", false);
                if (hash_world) {
                    labelList.add(AppResourceUtils.getResourceString(activity, R.string.qy_resource_share));
                }
                OptionsPopup optionsPopup = new OptionsPopup(activity, labelList.toArray(new String[labelList.size()]));
                optionsPopup.setOptionsPopupDialogListener(new OptionsPopup.OptionsPopupDialogListener() {
                    @Override
                    public void onOptionClick(int position) {
                        // Options are matched by label text rather than position because the list
                        // length depends on the flags.
                        if (labelList.get(position).equals(AppResourceUtils.getResourceString(activity, R.string.qy_resource_download))) {
                            String fileUrl = item.getFileUrl();
                            String fileName = item.getFileName();
                            long fileSize = item.getFileSize();
                            AyFile file = new AyFile(fileName, fileUrl, fileSize);
                            FileImageServiceUtil.getFileImageJumpService().openFileDetail(activity, false, file, 0);
                        } else if (labelList.get(position).equals(AppResourceUtils.getResourceString(activity, R.string.qy_resource_turn))) {
                            // Forwarding is left to chat through an EventBus event carrying the
                            // whole item.
                            EventBus.getDefault().post(new ChatActionEvent(activity, ChatActionEvent.CHAT_ACTION_SHARE_FILE, item));
                        } else if (labelList.get(position).equals(AppResourceUtils.getResourceString(activity, R.string.qy_resource_share))) {
                            // Sharing passes only the file URL, name and size, with the five
                            // leading string arguments empty; the returned result is ignored.
                            WorkWorldServiceUtil.navigateSharePostPage(activity, "", "", "", "", "",
                                    item.getFileUrl(), item.getFileName(), item.getFileSize(),
                                    new RxResultCallback() {
                                        @Override
                                        public void onResult(RxResultInfo data) {

                                        }
                                    });
                        }
                    }

                });
                optionsPopup.showPopupWindow(descLayout);
            }
            // Returning true marks the long press consumed, so the tap listener does not run as
            // well.
            return true;
        });

        return (T) bodyView;
    }

    /**
     * Tap handler: with a URL present it requests the list of previewable extensions, and
     * FilePreviewCallback picks the viewer once the list arrives.
     */
    public class FileClickListener implements View.OnClickListener {

        private final PostItem item;
        private final Activity activity;

        public FileClickListener(final PostItem item, final Activity activity) {
            this.item = item;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(item.getFileUrl())) {
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, R.string.qy_work_world_file_path_empty));
            } else {
                String fileUrl = item.getFileUrl();
                String fileName = item.getFileName();
                long fileSize = item.getFileSize();
                AyFile file = new AyFile(fileName, fileUrl, fileSize);
                if (file.getFileUrl() != null) {
                    ResourceServiceImpl.getFilePreview(new FilePreviewCallback(file));
                } else {
                    ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(activity, R.string.qy_resource_file_link_is_null));
                }
            }

        }

        /**
         * Holds the file across the request; a failure only shows the error message as a toast.
         */
        public class FilePreviewCallback extends AyResponseCallback<String> {
            private final AyFile file;

            public FilePreviewCallback(AyFile file) {
                this.file = file;
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showShortToast(e.message);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                String tempfile = file.getFileName();

                try {
                    // The extension is the text after the last dot, e.g. Report.PDF gives PDF. A
                    // name with no dot makes lastIndexOf return -1, so substring(0) keeps the
                    // whole name.
                    tempfile = file.getFileName().substring(file.getFileName().lastIndexOf('.') + 1);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The lower-cased extension must be a whole entry of the response list, e.g.
                // "pdf" in "doc,pdf" counts as previewable.
                if (Utils.isListed(data, tempfile.toLowerCase())) {
                    // Previewable files open the H5 preview at a URL built from the file URL and
                    // name; any other file opens the file detail page, as download does.
                    String preViewUrl = UrlUtil.getPreViewUrl(file.getFileUrl(), file.getFileName());
                    FileImageServiceUtil.getFileImageJumpService().previewH5(activity, false, preViewUrl, file, 2233, null);
                } else {
                    FileImageServiceUtil.getFileImageJumpService().openFileDetail(activity, false, file, 0);
                }
            }
        }
    }
}
