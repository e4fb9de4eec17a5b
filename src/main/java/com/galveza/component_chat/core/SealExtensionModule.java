package com.galveza.component_chat.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.Utils;
import com.altano.permission.PermissionXUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.config.QyChatEmoticon;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.utils.SendMediaMsgUtils;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.IExtensionConfig;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展模块
 */
public class SealExtensionModule implements IExtensionConfig {

    /**
     * Builds a new list on each call: location, file, vote only for GROUP conversations, then
     * favorites. For any other type, such as PRIVATE, three plugins are returned.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        ArrayList<IPluginModule> pluginModuleList = new ArrayList<>();

        pluginModuleList.add(new BaiduLocationPlugin());
        pluginModuleList.add(new FileChoosePlugin());
        //如果是群组，则增加投票插件，如果是单聊则不增加。
        if (Conversation.ConversationType.GROUP == conversationType) {
            pluginModuleList.add(new GroupVotePlugin());
        }

        pluginModuleList.add(new FavoriteChoosePlugin());
        return pluginModuleList;
    }

    /**
     * 贴图模块
     */
    @Override
    public Map<String, List<IEmoticonTab>> getEmoticonTabs(Conversation.ConversationType conversationType, String targetId) {

        // LinkedHashMap keeps insertion order, so the built-in tab is always the first key.
        Map<String, List<IEmoticonTab>> emoticons = new LinkedHashMap<>();
        List<IEmoticonTab> mXhsEmoticonTabs = new ArrayList<>();
        mXhsEmoticonTabs.add(new QyChatEmoticon());
        emoticons.put("DefaultExtensionModule", mXhsEmoticonTabs);
        // Adds tabs from every module registered with RongExtensionManager after the built-in one.
        List<IExtensionModule> mExtensionModules = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : mExtensionModules) {
            // Modules with null or empty tab lists are skipped. getEmoticonTabs is called
            // separately for each check and again for the stored value, so it must return the same
            // list each time.
            if (module.getEmoticonTabs() != null && module.getEmoticonTabs().size() > 0) {
                // Keyed by simple class name: two modules with the same simple name keep only the
                // later module's tabs, and a module whose simple name is DefaultExtensionModule
                // would replace the built-in tab.
                emoticons.put(module.getClass().getSimpleName(), module.getEmoticonTabs());
            }
        }
        return emoticons;
    }

    /**
     * Only an all-granted result opens the camera; any denial ends the flow without a message. The
     * cast requires the context to be a FragmentActivity.
     */
    private void handlePermissionResult(@NonNull Context context, Conversation.ConversationType conversationType, String targetId, boolean allGranted, @NonNull List<String> grantList, @NonNull List<String> deniedList) {
        if (allGranted) {
            startCamera((FragmentActivity) context, conversationType, targetId);
        }
    }

    private void startCamera(FragmentActivity mContext, Conversation.ConversationType conversationType, String targetId) {
        // Opens the record page with a slide-in-from-bottom animation; the callback receives the
        // page's activity result.
        RecordVideoServiceUtil.navigateRecordVideoPage(mContext, 0, R.anim.in_from_bottom, 0, info -> {
            // Cancelled or non-OK results, and results without a data Intent, send nothing.
            if (info != null && Activity.RESULT_OK == info.getResultCode() && info.getData() != null) {
                Intent intent = info.getData();
                // The "type" extra picks the branch; any other value, or null, sends nothing.
                String type = intent.getStringExtra("type");
                String path = intent.getStringExtra("url");
                if ("take_photo".equals(type)) {
                    String uriStr = "file://" + path;
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(uriStr), Uri.parse(uriStr));
                    // When disconnected the photo is dropped without notice, unlike onMediaChoose,
                    // which shows a toast.
                    if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        SendMediaMsgUtils.sendMediaMessage(mContext, imageMessage, targetId, conversationType);
                    }

                } else if ("recording".equals(type)) {
                    File mVideoFile = new File(path);
                    long length = intent.getLongExtra("recordTime", 0);
                    // The cast applies before the division: the long is narrowed to int and then
                    // divided by 1000. For example, 15500 becomes 15 and a missing extra gives 0;
                    // a value above Integer.MAX_VALUE wraps before dividing.
                    int duration = (int) length / 1000;
                    // A missing video file sends nothing.
                    if (mVideoFile.exists()) {
                        QYSightMessage sightMessage = QYSightMessage.obtain(Uri.fromFile(mVideoFile), duration);
                        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                            SendMediaMsgUtils.sendMediaMessage(mContext, sightMessage, targetId, conversationType);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCameraStart(Context context, Conversation.ConversationType conversationType, String targetId) {
        // All three permissions are needed for both photo and video capture.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // If the helper reports them held, the camera opens at once with no prompt.
        if (PermissionXUtil.hasPermissions(context, permissions)){
            startCamera((FragmentActivity) context,conversationType, targetId);
        }else {
            // Otherwise the helper requests them with a rationale, and the result is routed to
            // handlePermissionResult.
            PermissionXUtil.progressWithReason((FragmentActivity) context, permissions).request((allGranted, grantList, deniedList) -> {
                handlePermissionResult(context, conversationType ,targetId, allGranted, grantList, deniedList);
            });
        }
    }

    @Override
    public void onMediaChoose(Context context, Conversation.ConversationType conversationType, String targetId) {

        // The context must be a FragmentActivity, or the cast throws ClassCastException before the
        // chooser opens.
        FileImageServiceUtil.navigateChooseMedia((FragmentActivity) context,
            null,
            true,
            true,
            true,
            9,
            0,
            info -> {
                if (Activity.RESULT_OK == info.getResultCode() && info.getData() != null) {

                    // Checked once up front so the user sees a toast, then again per item, since
                    // the status can change while the loop sends.
                    if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        ToastUtil.getInstance().showShortToast(context.getString(R.string.qy_chat_link_unconnect_tips));
                        return;
                    }

                    // The chosen items arrive as a parcelable list under "data"; a null or empty
                    // list sends nothing.
                    List<MediaItem> mediaItemList = info.getData().getParcelableArrayListExtra("data");

                    if (mediaItemList != null && mediaItemList.size() > 0) {
                        for (MediaItem item : mediaItemList) {
                            // The original flag picks the full path or the compressed path; the
                            // same flag later goes into the image message.
                            String path = item.isOrigin() ? item.getPath() : item.getCompressPath();
                            Uri uri = Uri.parse("file://" + path);
                            if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                                if (item.getMediaType() == MediaType.GIF) {
                                    SendMediaMsgUtils.sendMediaMessage(context, GIFMessage.obtain(uri), targetId, conversationType);
                                } else if (item.getMediaType() == MediaType.VIDEO) {
                                    // The duration helper's value is divided by 1000 before being
                                    // given to the sight message.
                                    SendMediaMsgUtils.sendMediaMessage(context, QYSightMessage.obtain(uri, Utils.getLocalVideoDuration(path) / 1000), targetId, conversationType);
                                } else {
                                    // Anything that is neither GIF nor VIDEO is sent as an image,
                                    // with isOrigin as the message's boolean argument.
                                    SendMediaMsgUtils.sendMediaMessage(context, ImageMessage.obtain(uri, item.isOrigin()), targetId, conversationType);
                                }
                            }
                        }
                    }
                }
            });
    }

    @Override
    public void onMediaSelect(Context context, List<MediaItem> mediaItems, Conversation.ConversationType conversationType, String targetId) {
        // Connection is checked only once here, before the loop, and the context is never cast, so
        // any Context works.
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            ToastUtil.getInstance().showShortToast(context.getString(R.string.qy_chat_link_unconnect_tips));
            return;
        }

        // Items are sent in list order; a null list throws NullPointerException.
        for (MediaItem item : mediaItems) {
            if (item.getMediaType() == MediaType.GIF) {
                // GIF and video always use getPath; compressed paths are not used on this route.
                SendMediaMsgUtils.sendMediaMessage(context, GIFMessage.obtain(Uri.parse("file://" + item.getPath())), targetId, conversationType);
            } else if (item.getMediaType() == MediaType.VIDEO) {
                SendMediaMsgUtils.sendMediaMessage(context, QYSightMessage.obtain(Uri.parse("file://" + item.getPath()), Utils.getLocalVideoDuration(item.getPath()) / 1000), targetId, conversationType);
            } else {
                //如果用户对图片进行过编辑，则使用编辑后的路径
                SendMediaMsgUtils.sendMediaMessage(context, ImageMessage.obtain(item.isEdit() ? Uri.parse("file://" + item.getEditPath()) : Uri.parse("file://" + item.getPath()), item.isOrigin()), targetId, conversationType);
            }
        }
    }

}
