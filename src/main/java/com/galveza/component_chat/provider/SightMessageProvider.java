/*
 * Renders short-video chat messages in the chat list and opens them for playback. newView inflates
 * the item layout and stores a ViewHolder of its child views as the view's tag. bindView reads
 * that holder to set the bubble side, the thumbnail (blurred for self-destructing messages), the
 * duration label and which progress indicator shows, then wires click, long-click and the
 * selection menu. onItemClick picks a local or remote path and hands it to the video player, and
 * getSightDuration with unitFormat builds the duration text.
 */
package com.galveza.component_chat.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.base.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.ThumbnailView;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.utils.BitmapUtil;

import java.util.List;

/**
 * 小视频消息模板。
 *
 */
@ProviderTag(messageContent = QYSightMessage.class, showReadState = true, showProgress = false)
public class SightMessageProvider extends IContainerItemProvider.MessageProvider<QYSightMessage> {

    /**
     * Child views are looked up once in newView and this holder is stored as the item view's tag,
     * so bindView can read them back; newView must run on a view before bindView does.
     */
    private static class ViewHolder {
        View root;
        RelativeLayout operationButton;
        ImageView operationIcon;
        FrameLayout message;
        ProgressBar compressProgress;
        CircleProgressView loadingProgress;
        ThumbnailView thumbImg;
        ImageView tagImg;
        TextView duration;
    }

    private static final String TAG = "Sight-SightMessageItemProvider";


    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(ChatResources.layout.item_sight_message,null);
        ViewHolder holder = new ViewHolder();
        holder.root = view.findViewById(ChatResources.id.root);
        holder.operationButton = view.findViewById(ChatResources.id.operation_button);
        holder.operationIcon = view.findViewById(ChatResources.id.operation_icon);
        holder.message = view.findViewById(ChatResources.id.message_bubble);
        holder.compressProgress = view.findViewById(ChatResources.id.compress_progress);
        holder.loadingProgress = view.findViewById(ChatResources.id.loading_progress);
        holder.thumbImg = view.findViewById(ChatResources.id.thumb_img);
        holder.tagImg = view.findViewById(ChatResources.id.tag_img);
        holder.duration = view.findViewById(ChatResources.id.duration);
        view.setTag(holder);
        return view;
    }



    /**
     * Playback first needs write access to external storage. Without it the permission is
     * requested and the tap ends, so playback starts only on a later tap after the grant. The
     * view's context is cast to Activity for the request, so the list must be hosted in an
     * Activity.
     */
    @Override
    public void onItemClick(View view, int i, QYSightMessage message, final UIMessage uiMessage) {
        if (message != null) {
            String[] permissionsToRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionCheckUtil.checkPermissions(view.getContext(), permissionsToRequest)) {
                PermissionCheckUtil.requestPermissions((Activity) view.getContext(), permissionsToRequest, 100);
                return;
            }
            String path;
            // The local copy is used only when its path string is longer than seven characters and
            // a file exists at what is left after dropping those first seven; otherwise the remote
            // media URL is played. The full, unstripped local string is what gets passed on.
            if (message.getLocalPath() != null && message.getLocalPath().toString().length() > 7 && FileUtil.isFileExists(message.getLocalPath().toString().substring(7))) {
                path = message.getLocalPath().toString();
            } else {
                path = message.getMediaUrl().toString();
            }

            // 查看小视频
            RecordVideoServiceUtil.navigateVideoPlayerPage(path, "", true);
        }
    }

    /**
     * Sent messages get the right-side bubble and a size-12 right padding on the duration;
     * received ones get the left bubble and a size-6 padding. Both branches set the bubble and the
     * padding.
     */
    @Override
    public void bindView(View itemView, final int position, QYSightMessage yrMessage, final UIMessage uiMessage) {
        final UIMessage boundMessage = uiMessage;
        final QYSightMessage sightMessage = yrMessage;
        final View view = itemView;

        ViewHolder holder = (ViewHolder) view.getTag();
        if (boundMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            int right = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_12);
            holder.duration.setPadding(0, 0, right, 0);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            int right = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_6);
            holder.duration.setPadding(0, 0, right, 0);
        }

        int progress = boundMessage.getProgress();
        final Message.SentStatus sentStatus = boundMessage.getSentStatus();
        // For self-destructing messages the thumbnail is loaded synchronously on this thread and
        // blurred. Any Glide request on the thumbnail's load target is cleared before the bitmap
        // is set, so that request cannot later replace the blurred image. If the synchronous load
        // returns null, the thumbnail is left unchanged.
        if (sightMessage.isDestruct()) {
            Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(sightMessage.getThumbUri().toString());
            if (loadedImage != null) {
                loadedImage = BitmapUtil.getBlurryBitmap(view.getContext(), loadedImage, 5.0F, 0.25F);
                Glide.with(holder.thumbImg).clear(holder.thumbImg.loadTarget);
                holder.thumbImg.setBitmap(loadedImage);
            }
        } else {
            holder.thumbImg.setResource(sightMessage.getThumbUri());
        }

        // set video duration
        holder.duration.setText(getSightDuration(sightMessage.getDuration()));

        // One indicator is shown in each case. Progress strictly between 0 and 100 shows the
        // circle, progress 0 while sending shows the compress spinner, and progress 100 after
        // sending shows the tag image.
        if (progress > 0 && progress < 100) {
            holder.loadingProgress.setProgress(progress, true);
            holder.tagImg.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
            holder.compressProgress.setVisibility(View.GONE);
        } else {
            if (sentStatus.equals(Message.SentStatus.SENDING)) {
                holder.tagImg.setVisibility(View.GONE);
                holder.loadingProgress.setVisibility(View.GONE);
                holder.compressProgress.setVisibility(View.VISIBLE);
            } else {
                holder.tagImg.setVisibility(View.VISIBLE);
                holder.loadingProgress.setVisibility(View.GONE);
                holder.compressProgress.setVisibility(View.GONE);
            }
        }
        // Taps and long presses on the whole item go to checkClickListener when it is set; with
        // none set, a long press returns false and is not consumed.
        holder.root.setOnClickListener(v -> {
            if (checkClickListener != null) {
                checkClickListener.onClick(v, position, uiMessage);
            }
        });
        holder.root.setOnLongClickListener(v -> {
            if (checkClickListener != null) {
                return checkClickListener.onLongClick(v, uiMessage);
            }
            return false;
        });
        // Attaches the selection menu. After an action runs, the current selection is cleared with
        // clearSelect().
        SelectBind selectBind = new SelectBind(holder.root, uiMessage);
        // Menu options are built from the message each time the listener asks, and the chosen
        // action runs against that message with this view's context.
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, view.getContext(), uiMessage.getMessage());
                SelectHelp selectTextHelp = SelectManager.getInstance().get();
                if (selectTextHelp != null) {
                    selectTextHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * 格式化时间 显示格式为00:00:00  即 时:分:秒
     *
     * @param second 秒
     * @return 处理后的时分秒
     */
    private String getSightDuration(int second) {
        // Input of zero or less yields 00:00. Under an hour the result is minutes:seconds: 125
        // gives minute 2 and sec 5, so 02:05. From one hour up there are three fields: 3725 gives
        // minute 62, hour 1, minute 2 and sec 3725 - 3600 - 120 = 5, so 01:02:05. From 360000
        // seconds, where the hour count passes 99, the text is fixed at 99:59:59.
        if (second <= 0) {
            return "00:00";
        }
        int minute = second / 60;
        if (minute < 60) {
            int sec = second % 60;
            return unitFormat(minute) + ":" + unitFormat(sec);
        } else {
            int hour = minute / 60;
            if (hour > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            int sec = second - hour * 3600 - minute * 60;
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(sec);
        }
    }

    /**
     * 个位数左侧填充0 比如2填充为02
     *
     * @param i 数字
     * @return 处理后的数字 2->02  12->12
     */
    private String unitFormat(int i) {
        String retStr;
        // Only 0 to 9 get a leading zero. Negative values and values from 10 up are printed as
        // they are, so 7 gives 07, 45 gives 45 and 120 gives 120.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * This overload returns null; the Context overload below supplies the localized video label.
     */
    @Override
    public Spannable getContentSummary(QYSightMessage sightMessage) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, QYSightMessage sightMessage) {
        return new SpannableString(context.getResources().getString(R.string.rc_message_content_sight));
    }


}
