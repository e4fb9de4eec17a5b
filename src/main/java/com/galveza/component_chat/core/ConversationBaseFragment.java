/*
 * Extends the IM library's conversation fragment with a full-screen editor, sticker suggestions
 * while typing, and forwarding of list scroll and refresh callbacks to the host activity.
 * configCustomView wires the expand icon and the sticker listener once the input panel exists.
 * openFullEditor opens FullInputDialog with the current draft, and dismissing the dialog runs
 * onResume again. Each forwarder calls the superclass first, then passes the call on only when the
 * host is a ConversationBaseActivity that is not finishing.
 */
package com.galveza.component_chat.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.blankj.utilcode.util.KeyboardUtils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.dialog.FullInputShowListener;
import com.galveza.component_chat.dialog.FullInputDialog;
import com.galveza.component_chat.view.SmartDragLayout;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.models.AtMemberBean;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.sticker.businesslogic.StickerSearchManager;
import io.rong.sticker.businesslogic.StickerSearchPopupWindowManager;
import io.rong.sticker.model.Sticker;

import java.util.List;

public class ConversationBaseFragment extends ConversationFragment {
	public AyResponseCallback<List<AtMemberBean.MemberBean>> callback;
	
	/**
	 * Final, so subclasses cannot override it. Nothing happens without an extension and its input
	 * field, and an open extension board is collapsed first so it does not stay under the dialog.
	 */
	public final void openFullEditor(View view) {
		if (mRongExtension == null || mRongExtension.getInputEditText() == null) return;
		if (mRongExtensionViewModel != null && Boolean.TRUE.equals(mRongExtensionViewModel.getExtensionBoardState().getValue())) {
			mRongExtensionViewModel.collapseExtensionBoard();
		}
		// The current draft is captured before the dialog opens and handed to
		// FullInputShowListener, together with the extension and the conversation.
		String oldMsg = mRongExtension.getInputEditText().getText().toString();
		FullInputDialog fullInputDialog = new FullInputDialog(getActivity(), R.style.FullInputBottomSheetDialogTheme);
		Context dialogContext = fullInputDialog.context;
		// The layout and show listener are attached only when the dialog's context is an Activity;
		// otherwise the dialog is shown without them.
		if (dialogContext instanceof Activity) {
			Activity activity = (Activity) dialogContext;
			SmartDragLayout dragLayout = (SmartDragLayout) fullInputDialog.getLayoutInflater()
					.inflate(R.layout.qy_chat_dialog_chat_edit_full_layout, null);
			fullInputDialog.setContentView(dragLayout);
			fullInputDialog.setOnShowListener(new FullInputShowListener(fullInputDialog, dragLayout, mRongExtension,
					mTargetId, mConversationType, activity, oldMsg));
		}
		fullInputDialog.show();
		// The dismiss listener is set after show(), which still works because dismissal can only
		// happen later.
		fullInputDialog.setOnDismissListener(this::onInputDialogDismiss);
	}
	
	/**
	 * Removes the window's soft-input listener and runs onResume again, which resets the message
	 * item providers.
	 */
	private void onInputDialogDismiss(DialogInterface dialogInterface) {
		if (getActivity() != null) {
			KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
		}
		onResume();
	}
	
	@Override
	public void insertNewMsg() {
		super.insertNewMsg();
		Activity activity = getActivity();
		if (activity instanceof ConversationBaseActivity) {
			if (activity.isFinishing())
				return;
			((ConversationBaseActivity) activity).refreshPopupLocation();
		}
	}
	
	/**
	 * Needs the input panel to exist; if the panel or its root view is null the call does nothing
	 * and can be made again later.
	 */
	public void configCustomView() {
		// 检查 inputPanel 是否已初始化，如果是则配置全屏编辑功能
		if (mRongExtension.getInputPanel() != null && mRongExtension.getInputPanel().getRootView() != null) {
			IconTextView editFullIcon = mRongExtension.getInputPanel().getRootView().findViewById(R.id.edit_full_icon);
			editFullIcon.setOnClickListener(this::openFullEditor);
			new ViewModelProvider(this)
					.get(RongExtensionViewModel.class)
					.setOnStickerSearchListener(this::showStickerPopup);
		}
	}
	
	/**
	 * 显示表情
	 */
	private void showStickerPopup(String text) {
		// A null or empty match list dismisses any open popup, so typing past a match removes old
		// suggestions.
		List<Sticker> stickers = StickerSearchManager.getInstance().getMatchedStickers(text);
		if (stickers == null || stickers.isEmpty()) {
			StickerSearchPopupWindowManager.getInstance().dismiss();
		} else {
			StickerSearchPopupWindowManager.getInstance().showPopupWindow(getContext(), mRongExtension.getInputPanel().getRootView(), stickers);
		}
	}
	
	@Override
	public void onResume() {
		// The reset runs before super.onResume, and only when a message list provider is
		// configured.
		if (RongConfigCenter.conversationConfig().getMessageListProvider() != null) {
			RongConfigCenter.conversationConfig().getMessageListProvider().resetBaseMessageItemProvider();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// 确保 StickerSearchPopupWindowManager 被销毁
		StickerSearchPopupWindowManager.getInstance().dismiss();
		super.onDestroy();
	}
	//列表滚动监听
	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		Activity activity = getActivity();
		if (activity instanceof ConversationBaseActivity) {
			// The isFinishing check keeps scroll and refresh callbacks from reaching a host that
			// is closing.
			if (activity.isFinishing())
				return;
			((ConversationBaseActivity) activity).onScrolled(recyclerView, dx, dy);
		}
	}
	@Override
	public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		Activity activity = getActivity();
		if (activity instanceof ConversationBaseActivity) {
			if (activity.isFinishing())
				return;
			((ConversationBaseActivity) activity).onScrollStateChanged(recyclerView, newState);
		}
	}
	//刷新动作
	@Override
	public void refreshStart() {
		super.refreshStart();
		Activity activity = getActivity();
		if (activity instanceof ConversationBaseActivity) {
			if (activity.isFinishing())
				return;
			((ConversationBaseActivity) activity).refreshStart();
		}
	}
	@Override
	public void refreshEnd() {
		super.refreshEnd();
		Activity activity = getActivity();
		if (activity instanceof ConversationBaseActivity) {
			if (activity.isFinishing())
				return;
			((ConversationBaseActivity) activity).refreshEnd();
		}
	}
	
}
