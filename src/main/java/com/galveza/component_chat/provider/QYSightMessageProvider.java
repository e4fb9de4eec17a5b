/*
 * Renders short-video chat messages as a rounded thumbnail with a duration label and one of three
 * status indicators, and opens a video player when one is tapped. onCreateMessageContentViewHolder
 * inflates the layout and stores a ViewHolderEx on the view as a tag keyed by the layout id.
 * bindMessageContentViewHolder reads that tag back, so both must use the same key. Tapping the
 * thumbnail or the item checks storage permission and then opens the local file if it exists,
 * otherwise the remote media URL. A long press on the thumbnail opens the shared message-action
 * menu.
 */
package com.galveza.component_chat.provider;

import android.Manifest;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.RoundedView;
import com.galveza.component_chat.view.ThumbnailView;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class QYSightMessageProvider extends BaseMessageItemProvider<QYSightMessage> {
    private static final String TAG = "Sight-SightMessageItemProvider";

    public QYSightMessageProvider() {
        super();
        // Read state is shown for these messages.
        mConfig.showReadState = true;
        // 设置不展示气泡背景
        mConfig.showContentBubble = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof QYSightMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.qy_chat_item_sight_message;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // bindMessageContentViewHolder looks the holder up with this same layout id as the tag
        // key; using a different key in either place makes the lookup return null.
        view.setTag(layoutId, new ViewHolderEx(view));
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentHolder, QYSightMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        ViewHolderEx holder = (ViewHolderEx) viewHolder.getConvertView().getTag(R.layout.qy_chat_item_sight_message);
        // The corners next to a neighbouring message from the same sender use smallCorner, and all
        // others use bigCorner. Right-side and left-side messages put these two corners in
        // different argument positions of setRadius.
        if (this.isShowRight) {
            holder.roundedBg.setRadius(bigCorner, !this.isSamePerson ? bigCorner : smallCorner, !this.isNextSamePerson ? bigCorner : smallCorner, bigCorner);
        } else {
            holder.roundedBg.setRadius(!this.isSamePerson ? bigCorner : smallCorner, bigCorner, bigCorner, !this.isNextSamePerson ? bigCorner : smallCorner);
        }

        int progress = uiMessage.getProgress();
        Message.SentStatus sentStatus = uiMessage.getSentStatus();
        holder.thumbImg.setResource(content.getThumbUri());
        holder.duration.setText(getSightDuration(content.getDuration()));
        // Progress strictly between 0 and 100 shows the upload ring. Otherwise a SENDING status
        // shows the compression bar, and anything else shows the tag icon. Progress 0 or 100 while
        // still SENDING therefore shows the compression bar.
        if (progress > 0 && progress < 100) {
            // 发送视频进度
            holder.loadingProgress.setProgress(progress, true);
            holder.tagImg.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
            holder.compressProgress.setVisibility(View.GONE);
        } else if (sentStatus.equals(Message.SentStatus.SENDING)) {
            // 压缩视频进度
            holder.tagImg.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.compressProgress.setVisibility(View.VISIBLE);
        } else {
            // 其他状态
            holder.tagImg.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.compressProgress.setVisibility(View.GONE);
        }

        holder.thumbImg.setOnClickListener(v -> onThumbClick(viewHolder, content, uiMessage, position, list, iViewProviderListener, v));

        SelectBind selectBind = new SelectBind(holder.thumbImg, uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, viewHolder.getContext(), uiMessage.getMessage());
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null)
                    selectHelp.clearSelect();
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYSightMessage content) {
        return new SpannableString(context.getResources().getString(R.string.rc_message_content_sight));
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYSightMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // A null content still returns true, so the click is consumed without opening anything.
        if (content != null) {
            boolean result = PermissionXUtil.hasPermissions(viewHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!result) {
                // The callback opens the player whatever the outcome of the request; the granted
                // and denied lists are not checked.
                PermissionXUtil.progress((FragmentActivity) viewHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request((allGranted, grantedList, deniedList) -> onPermissionResult(content, allGranted, grantedList, deniedList));
            } else {
                navigateVideoPlayerPage(content);
            }
        }
        return true;
    }

    /**
     * Ignores the grant result and always proceeds to the player.
     */
    private void onPermissionResult(QYSightMessage content, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        navigateVideoPlayerPage(content);
    }

    private void navigateVideoPlayerPage(QYSightMessage content) {
        String sightPath;
        if (content.getLocalPath() != null && content.getLocalPath().toString().length() > 7 && FileUtil.isFileExists(content.getLocalPath().toString().substring(7))) {
            sightPath = content.getLocalPath().toString();
        } else {
            sightPath = content.getMediaUrl().toString();
        }
        RecordVideoServiceUtil.navigateVideoPlayerPage(sightPath, "", true);
    }

    private void onThumbClick(ViewHolder viewHolder, QYSightMessage content, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener, View v) {
        onItemClick(viewHolder, content, uiMessage, i, list, iViewProviderListener);
    }

    /**
     * Formats a length in seconds. 0 or less gives "00:00", and 75 gives "01:15". For 3725, minute
     * is 62, so hour is 1, minute is 2 and second is 3725 - 3600 - 120 = 5, giving "01:02:05".
     * More than 99 hours is capped at "99:59:59".
     */
    private String getSightDuration(int duration) {
        String timeFormat = "00:00";
        if (duration > 0) {
            int minute = duration / 60;
            if (minute < 60) {
                int second = duration % 60;
                timeFormat = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                int second = duration - hour * 3600 - minute * 60;
                timeFormat = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeFormat;
    }

    /**
     * Pads values 0 to 9 with a leading zero; negative values and values of 10 or more are printed
     * as they are.
     */
    private String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Holds the row's subviews, found once when the layout is inflated, so binds do not repeat
     * findViewById.
     */
    public static class ViewHolderEx {
        public View root;
        public RoundedView roundedBg;
        public ThumbnailView thumbImg;
        public ImageView tagImg;
        public RelativeLayout operationButton;
        public ImageView operationIcon;
        public CircleProgressView loadingProgress;
        public ProgressBar compressProgress;
        public TextView duration;


        private ViewHolderEx(View v) {
            root = v.findViewById(R.id.rc_item_root);
            roundedBg = v.findViewById(R.id.rc_message);
            operationButton = v.findViewById(R.id.rc_sight_operation);
            operationIcon = v.findViewById(R.id.rc_sight_operation_icon);
            compressProgress = v.findViewById(R.id.compressVideoBar);
            loadingProgress = v.findViewById(R.id.rc_sight_progress);
            thumbImg = v.findViewById(R.id.rc_sight_thumb);
            tagImg = v.findViewById(R.id.rc_sight_tag);
            duration = v.findViewById(R.id.rc_sight_duration);
        }
    }

}
