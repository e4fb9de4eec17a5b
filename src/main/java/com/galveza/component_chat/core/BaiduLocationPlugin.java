/*
 * Adds a location entry to the chat extension panel. A click records the current conversation and
 * opens the map picker through MapServiceUtil; the picker's callback turns the chosen point into a
 * LocationMessage and sends it to that conversation through RongIM. onClick writes the
 * conversation fields and the callback reads them later, so a result goes to the conversation of
 * the most recent click.
 */
package com.galveza.component_chat.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.R;
import com.galveza.export.component_map.MapServiceUtil;
import com.wkjack.rxresultx.RxResultInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

//百度定位插件
public class BaiduLocationPlugin implements IPluginModule {
	
	/**
	 * Set in onClick and read when the picker returns; both stay null until the first click.
	 */
	private Conversation.ConversationType conversationType;
	private String targetId;
	
	/**
	 * Only an OK result that carries an intent is sent; a cancel or a missing intent sends
	 * nothing. Missing coordinates default to 0.
	 */
	private void handleLocationResult(Fragment fragment, RxResultInfo result) {
		if (Activity.RESULT_OK == result.getResultCode()) {
			Intent data = result.getData();
			if (data != null) {
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String address = data.getStringExtra("address");
				String name = data.getStringExtra("name");
				String locPath = data.getStringExtra("locPath");
				
				// A null name becomes an empty string so the equals checks below can run.
				if (null == name) {
					name = "";
				}
				// The picker's locPath is treated as a local file and wrapped as a file URI for
				// the map thumbnail.
				Uri thumbUri = Uri.parse("file://" + locPath);
				LocationMessage mMessage;
				// When the name is one of the two generic place labels, such as the current-place
				// label, the street address becomes the message text instead of the name.
				if (name.equals(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_current_place)) ||
						name.equals(AppResourceUtils.getResourceString(fragment.getActivity(), R.string.qy_resource_locate_place))) {
					mMessage = LocationMessage.obtain(latitude, longitude, address, thumbUri);
					
				} else {
					mMessage = LocationMessage.obtain(latitude, longitude, name, thumbUri);
				}
				Message message = Message.obtain(targetId, conversationType, mMessage);
				// No send callback is passed, so success or failure of the send is not observed
				// here.
				RongIM.getInstance().sendLocationMessage(message, null, null, null);
			}
		}
	}
	
	@Override
	public String obtainIconText(Context context) {
		return context.getResources().getString(R.string.plugin_icon_loc);
	}
	
	@Override
	public String obtainTitle(Context context) {
		return AppResourceUtils.getResourceString(context, R.string.qy_resource_location);
	}
	
	@Override
	public void onClick(final Fragment currentFragment, final RongExtension extension, int index) {
		conversationType = extension.getConversationType();
		targetId = extension.getTargetId();
		// The picker gets the localized send label and a callback, so results arrive through
		// handleLocationResult rather than onActivityResult, which is left empty.
		MapServiceUtil.navigateMapLocation(currentFragment.getActivity(), true, null,
				AppResourceUtils.getResourceString(currentFragment.getActivity(), R.string.qy_resource_send),
				0, 0, null, 0, result -> handleLocationResult(currentFragment, result));
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	
	}
}
