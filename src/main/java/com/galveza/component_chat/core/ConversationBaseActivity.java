/*
 * Base for chat screens that adds long-press text selection and swipe-to-quote on top of the
 * ConversationFragment held in mConversationFragment. A SelectHelp is created in onCreate, put
 * into SelectManager on each resume and cleared on destroy, and touches are fed to its gesture
 * detector. The fragment forwards list scroll and refresh callbacks here, so the selection popup
 * hides while content moves and is shown again 120 ms after it settles. Swiping a message opens a
 * quote bar over the input and caches the quoted message as JSON. The quote and view-model methods
 * return early or yield null while mConversationFragment is unset.
 */
package com.galveza.component_chat.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.AYTextView;
import com.altano.base.cache.Cache;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.BaseSelectBind;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.db.entity.AyGroup;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.InputMode;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;

import app.message.swipe.SwipeListener;

public abstract class ConversationBaseActivity extends BaseActivity2 implements SwipeListener {
	public String mTargetId;
	public ConversationFragment mConversationFragment;
	public Conversation.ConversationType mConversationType;
	public String mTitle;
	public AyGroup mAyGroup;
	public SelectHelp selectHelp;
	
	/**
	 * One shared task, so each removeCallbacks cancels any pending re-show before a new one is
	 * posted.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (selectHelp != null) {
				selectHelp.showSelect();
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return selectHelp.getGestureDetector().onTouchEvent(ev);
	}
	
	/**
	 * Called by the fragment's list listener. With nothing selected it returns at once. If the
	 * selected view has scrolled off, has no bind or is no longer touched, the selection is
	 * cleared. Otherwise the popup is hidden and, once the list is idle, shown again after the
	 * delay.
	 */
	public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		if (selectHelp == null) {
			return;
		}
		if (selectHelp.getCurrentSelectDataInfo() == null) {
			return;
		}
		
		View view = selectHelp.findSelectView(selectHelp.getCurrentViewTag());
		if (view == null) {
			selectHelp.clearSelect();
			return;
		}
		
		// Each selectable view keeps its BaseSelectBind as a tag under R.id.select_bind.
		BaseSelectBind selectBind = (BaseSelectBind) view.getTag(R.id.select_bind);
		if (selectBind == null) {
			selectHelp.clearSelect();
			return;
		}
		
		if (!selectBind.isTouchDown()) {
			selectHelp.clearSelect();
			return;
		}
		
		selectHelp.hideSelect();
		if (newState != RecyclerView.SCROLL_STATE_DRAGGING && newState != RecyclerView.SCROLL_STATE_SETTLING) {
			refreshPopupLocation();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return selectHelp.getGestureDetector().onTouchEvent(event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSelectHelper();
	}
	
	public void initSelectHelper() {
		selectHelp = new SelectHelp(this, getWindow().getDecorView());
	}
	
	@Override
	public void onDestroy() {
		// Removed from SelectManager before the field is nulled, so the manager does not keep this
		// activity's helper.
		SelectManager.getInstance().clear(selectHelp);
		selectHelp = null;
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SelectManager.getInstance().put(selectHelp);
	}
	
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
	
	}
	
	/**
	 * Cancels a pending re-show and hides the popup when a selection exists, so the popup does not
	 * sit over the list while it reloads.
	 */
	public void refreshStart() {
		getWindow().getDecorView().removeCallbacks(runnable);
		if (selectHelp != null) {
			if (selectHelp.getCurrentSelectDataInfo() == null) {
				return;
			}
			selectHelp.hideSelect();
		}
	}
	
	public void refreshEnd() {
		getWindow().getDecorView().removeCallbacks(runnable);
		// Because the earlier post is removed first, repeated calls within 120 ms collapse into a
		// single re-show.
		getWindow().getDecorView().postDelayed(runnable, 120);
	}
	
	/**
	 * The same debounced re-show as refreshEnd, used when scrolling stops and when a new message
	 * is inserted.
	 */
	public void refreshPopupLocation() {
		getWindow().getDecorView().removeCallbacks(runnable);
		getWindow().getDecorView().postDelayed(runnable, 120);
	}
	
	
	@Override
	public void onSwipePerformed(int position) {
		MessageViewModel mMessageViewModel = getMessageViewModel();
		if (mMessageViewModel != null) {
			UiMessage uiMessage = mMessageViewModel.getUiMessages().get(position);
			closeQuoteTip();
			showQuoteTip(uiMessage.getMessage());
		}
	}
	
	public MessageViewModel getMessageViewModel() {
		if (mConversationFragment == null) return null;
		// Scoped to the conversation fragment, so this returns the same MessageViewModel instance
		// that the fragment uses.
		return new ViewModelProvider(mConversationFragment).get(MessageViewModel.class);
	}
	
	/**
	 * Returns early unless the fragment exists and is visible.
	 */
	public void showQuoteTip(Message beQuoteMessage) {
		if (mConversationFragment == null || !mConversationFragment.isVisible()) {
			return;
		}
		if (mConversationFragment.getView() != null)
			mConversationFragment.getView().findViewById(R.id.quote_layout).setVisibility(View.VISIBLE);
		String beQuoteContent = QuoteTextMessage.beQuoteContentText(beQuoteMessage);
		String name;
		// The display name comes from the user-info cache and falls back to the raw sender id. A
		// full-width colon joins it to the text; for example, name "u1" and text "hi" give
		// "u1：hi".
		UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(beQuoteMessage.getSenderUserId());
		if (userInfo != null) {
			name = userInfo.getName();
		} else {
			name = beQuoteMessage.getSenderUserId();
		}
		name = name + "：";
		AYTextView tittle = mConversationFragment.getView().findViewById(R.id.quote_title);
		if (!TextUtils.isEmpty(beQuoteContent)) {
			tittle.setMessageText(name + beQuoteContent);
		} else {
			tittle.setText(name);
		}
		mConversationFragment.getView().findViewById(R.id.cancel_quote)
				.setOnClickListener(this::onCancelQuoteClick);
		// Receipt and read state are cleared on the passed message only while it is serialized.
		// The JSON is stored under the target id plus "_quote", for example "abc_quote" for target
		// "abc".
		Message.ReceivedStatus receivedStatus = beQuoteMessage.getReceivedStatus();
		ReadReceiptInfo readReceiptInfo = beQuoteMessage.getReadReceiptInfo();
		beQuoteMessage.setReceivedStatus(null);
		beQuoteMessage.setReadReceiptInfo(null);
		String s;
		// The finally block restores both fields even if serialization throws, so the caller's
		// message is left as it was.
		try {
			s = QuoteTextMessage.jsonBeQuoteMsg(this, beQuoteMessage);
		} finally {
			beQuoteMessage.setReceivedStatus(receivedStatus);
			beQuoteMessage.setReadReceiptInfo(readReceiptInfo);
		}
		Cache.put(mTargetId + "_quote", s);
		// Switches the extension to text input and focuses the field so the reply can be typed at
		// once.
		mConversationFragment.getRongExtension().updateInputMode(InputMode.TextInput);
		mConversationFragment.getRongExtension().getInputEditText().requestFocus();
	}
	
	public void closeQuoteTip() {
		if (mConversationFragment != null && mConversationFragment.getView() != null) {
			mConversationFragment.getView().findViewById(R.id.quote_layout).setVisibility(View.GONE);
		}
		// The cache entry is deleted even when the view is already gone, so it does not outlive
		// the quote bar.
		Cache.delete(mTargetId + "_quote");
	}
	
	private void onCancelQuoteClick(View view) {
		closeQuoteTip();
	}
	
	/**
	 * Enters multi-select edit mode, then sends a view click with code -10 for the message.
	 * findUIMessage only finds messages already loaded into the list.
	 */
	public void showMoreActionState(Message message) {
		MessageViewModel mMessageViewModel = getMessageViewModel();
		if (mMessageViewModel != null) {
			mMessageViewModel.enterEditState();
			UiMessage uiMessage = mMessageViewModel.findUIMessage(message.getMessageId());
			mMessageViewModel.onViewClick(-10, uiMessage);
		}
	}
	
	public void hideMoreActionState() {
		MessageViewModel mMessageViewModel = getMessageViewModel();
		if (mMessageViewModel != null) {
			mMessageViewModel.quitEditMode();
		}
	}
}
