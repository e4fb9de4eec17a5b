/*
 * Adds a vote entry to group chats. A click resolves the group's enterprise id and opens
 * VoteListActivity with the target id and that enterprise id.
 */
package com.galveza.component_chat.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.galveza.component_chat.R;
import com.galveza.component_chat.VoteListActivity;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

/**
 * 群组投票插件
 */
public class GroupVotePlugin implements IPluginModule {
	
	private String targetId;
	
	@Override
	public String obtainIconText(Context context) {
		return context.getResources().getString(R.string.plugin_icon_vote);
	}
	
	@Override
	public String obtainTitle(Context context) {
		return AppResourceUtils.getResourceString(context, R.string.qy_chat_vote);
	}
	
	@Override
	public void onClick(Fragment currentFragment, RongExtension extension, int index) {
		targetId = extension.getTargetId();
		// Looks up the group in the local DBFlow table by group id; querySingle returns null when
		// the group is not stored.
		AyGroup localGroup = new Select()
				.from(AyGroup.class)
				.where(AyGroup_Table.groupId.is(targetId))
				.querySingle();
		String entId;
		// The cached current-user enterprise id is used when the group is missing or its
		// enterprise id is empty; that cached value may itself be null.
		if (localGroup != null && !TextUtils.isEmpty(localGroup.getEntId())) {
			entId = localGroup.getEntId();
		} else { // 异常使用当前企业号
			entId = (String) Cache.get("CacheKey_USER_ENT_ID");
		}
		Intent intent = new Intent(currentFragment.getActivity(), VoteListActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("entId", entId);
		// Started through the extension with request code 0, so any result is routed to this
		// plugin's onActivityResult, which does nothing with it.
		extension.startActivityForPluginResult(intent, 0, this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	
	}
}
