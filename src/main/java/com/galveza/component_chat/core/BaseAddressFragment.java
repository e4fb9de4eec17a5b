/*
 * Base for the fragments of a contact-selection screen hosted by BaseSelectActivity. Once its view
 * is created, each fragment takes the host's selection list and subscribes to EventBus. An
 * UpdateEvent with code 0 refreshes that list and calls updateObjectEvent, and code 1 passes its
 * string to updateEntIdEvent. Subclasses report back to the host through the
 * FragmentChangeListener set with setChangeListener. onViewCreated and isMultiMode cast the host
 * to BaseSelectActivity without checking it.
 */
package com.galveza.component_chat.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.galveza.component_chat.BaseSelectActivity;
import com.galveza.organizationstructure.models.SocialObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAddressFragment extends BaseFragment2 {
	
	/**
	 * Integer tags passed to loadNewFragment to choose which page to open; they are public and not
	 * final.
	 */
	public static int FRAG_TAG_NEARLY_CHAT = 1;
	public static int FRAG_TAG_GOLLEAGUE = 2;
	public static int FRAG_TAG_ADDRESS_OGR = 3;
	public static int FRAG_TAG_GOLLEAGUE_SEARCH = 4;
	public static int FRAG_TAG_ORG_SEARCH = 5;
	public static int FRAG_TAG_GROUP = 6;
	public static int FRAG_TAG_SHARE_SEARCH = 7;
	
	/**
	 * Taken from the host activity in onViewCreated and again on each code-0 event; it is null
	 * before onViewCreated runs.
	 */
	private List<SocialObject>
			selectList;
	
	public abstract void updateObjectEvent();
	
	public void updateEntIdEvent(String event) {
	
	}
	
	/**
	 * Event delivered to every registered fragment: 0 means the selection changed, 1 means the
	 * enterprise id in parms changed, and any other value is ignored.
	 */
	public static class UpdateEvent {
		public int event = 0;
		public String parms = "";
		
		public UpdateEvent(int mEvent) {
			event = mEvent;
			parms = "";
		}
		
		public UpdateEvent(int mEvent, String mParms) {
			event = mEvent;
			parms = mParms;
		}
		
		public UpdateEvent() {
		}
	}
	
	public FragmentChangeListener getListener() {
		return fragmentChangeListener;
	}
	
	/**
	 * Matches by getKey, not by reference, so a different object with the same key counts as
	 * selected; null entries in the list are skipped.
	 */
	public boolean isItemSelect(SocialObject socialObject) {
		if (socialObject == null) {
			return false;
		}
		for (SocialObject obj : selectList) {
			if (obj != null && obj.getKey().equals(socialObject.getKey())) {
				return true;
			}
		}
		return false;
	}
	
	public interface FragmentChangeListener {
		
		void loadNewFragment(int type);
		
		void addListToSelectList(List<SocialObject> objList);
		
		void addParmsToSelectList(SocialObject objItem);
		
		void removeParmsToSelectList(SocialObject objItem);
		
		void closeFragment();
		
		void checkItem(SocialObject objItem);
		
		void setMultiMode(boolean isMulti);
	}
	
	public FragmentChangeListener fragmentChangeListener;
	
	public boolean isMultiMode() {
		return ((BaseSelectActivity) getActivity()).isMultiMode();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the register in onViewCreated so a destroyed fragment stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateEvent(UpdateEvent updateEvent) {
		Activity act = getActivity();
		// Events are ignored while the fragment is detached or hosted by another activity type,
		// since getActivity may then be null or of a different class.
		if (act instanceof BaseSelectActivity) {
			int event = updateEvent.event;
			if (event == 0) {//update objects
				selectList = ((BaseSelectActivity) act).getSelectList();
				updateObjectEvent();
			} else if (event == 1) {//update entid
				String entid = updateEvent.parms;
				updateEntIdEvent(entid);
			}
		}
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		selectList = ((BaseSelectActivity) getActivity()).getSelectList();
		// The isRegistered check avoids registering twice when the view is recreated for the same
		// fragment instance, which EventBus would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	public void setChangeListener(FragmentChangeListener listener) {
		fragmentChangeListener = listener;
	}
	
	
}
