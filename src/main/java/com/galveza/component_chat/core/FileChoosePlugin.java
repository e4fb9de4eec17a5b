/*
 * Adds a file entry to the chat extension panel. A click stores the conversation type and target
 * id, then opens the file picker with a limit of five files and the configured upload size. The
 * picker's callback sends each returned path as a FileMessage to the stored conversation. Results
 * come through that callback, not through onActivityResult.
 */
package com.galveza.component_chat.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.config.ConfigConstants;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.SendMediaMsgUtils;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.wkjack.rxresultx.RxResultInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import java.util.List;

public class FileChoosePlugin implements IPluginModule {
	
	private static final String TAG = "FileInputProvider";
	/**
	 * Written on each click and read when the picker returns, so results go to the most recently
	 * clicked conversation.
	 */
	private Conversation.ConversationType conversationType;
	private String targetId;
	
	/**
	 * Only RESULT_OK with an intent is handled; the paths come from the "fileList" string list
	 * extra.
	 */
	private void handleFileResult(Fragment fragment, RxResultInfo result) {
		if (result.getResultCode() == Activity.RESULT_OK) {
			if (result.getData() != null) {
				List<String> mFileList = result.getData().getStringArrayListExtra("fileList");
				for (String path : mFileList) {
					String suffix = "onActivityResult: " + path;
					Uri fileUri = Uri.parse("file://" + path);
					FileMessage materialFileMessage = FileMessage.obtain(fileUri);
					// Each file is sent only while the client is connected; a file picked while
					// disconnected is skipped here, not queued.
					if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
						SendMediaMsgUtils.sendMediaMessage(fragment.getActivity(), materialFileMessage, targetId, conversationType);
					}
				}
			}
		}
	}
	
	/**
	 * 触发文件选择
	 *
	 * @param fragment  触发文件选择的Fragment
	 * @param extension 消息的融合扩展
	 */
	private void startChooseFile(Fragment fragment, RongExtension extension) {
		// Caps the selection at five files and passes the shared upload size limit from
		// ConfigConstants.
		FileSelectorParam build = new FileSelectorParam.Builder()
				.setMaxNum(5)
				.setMaxFileSize(ConfigConstants.DYNAMIC_UPLOAD_FILE_SIZE)
				.build();
		// The lambda captures the fragment so that sending can use its activity when the result
		// arrives.
		FileImageServiceUtil.navigateChooseFile(fragment.getActivity(), build, 0, result -> handleFileResult(fragment, result));
	}
	
	@Override
	public String obtainIconText(Context context) {
		return context.getResources().getString(R.string.plugin_icon_file);
	}
	
	@Override
	public String obtainTitle(Context context) {
		return AppResourceUtils.getResourceString(context, R.string.qy_resource_file);
	}
	
	public void onClick(Fragment currentFragment, final RongExtension extension) {
	
	}
	
	@Override
	public void onClick(Fragment currentFragment, final RongExtension extension, int index) {
		this.conversationType = extension.getConversationType();
		this.targetId = extension.getTargetId();
		startChooseFile(currentFragment, extension);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}
}
