/*
 * Supplies group, group-member and user details to the Rong IM kit from the local database. It
 * schedules a network refresh whenever a record is missing, fails to load or is older than seven
 * days. Found records are returned at once even when stale, while missing ones return null. All
 * three lookups are synchronized on the provider instance.
 */
package com.galveza.component_chat.config;

import android.net.Uri;
import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ChatService;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class GroupUserInfoProvider implements UserDataProvider.GroupInfoProvider, UserDataProvider.UserInfoProvider, UserDataProvider.GroupUserInfoProvider {
    @Override
    public synchronized Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        try {
            AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(groupId)).querySingle();

            // The enterprise id for a refresh comes from the stored group when it has one,
            // otherwise from the user's cached enterprise id.
            String entId = null;
            if (group != null && !TextUtils.isEmpty(group.getEntId())) {
                entId = group.getEntId();
            } else {
                entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            }

            if (group != null && !TextUtils.isEmpty(group.getGroupId()) && !TextUtils.isEmpty(group.getEntId())) {
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms. A group last updated eight days ago
                // is still returned here, with a refresh also requested.
                if (System.currentTimeMillis() - group.getUpdateTime() > 7 * 24 * 60 * 60 * 1000L) {
                    ChatConstants.refreshGroupInfo(entId, groupId);
                }
                return new Group(group.getGroupId(),
                        group.getGroupName(),
                        group.getGroupAvatar() == null ? null : Uri.parse(group.getGroupAvatar()));
            } else {
                // A missing row, or one without a group id or enterprise id, requests a refresh,
                // and the method returns null.
                ChatConstants.refreshGroupInfo(entId, groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // When the query fails, the refresh uses the cached enterprise id, because no row
            // value is available.
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            ChatConstants.refreshGroupInfo(entId, groupId);
        }

        return null;
    }

    @Override
    public synchronized GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // userId is looked up as imuserid. "register" is never looked up.
        if (userId == null) return null;
        if (userId.equals("register")) return null;
        try {
            AyUserInfo userInfo = new Select()
                    .from(AyUserInfo.class)
                    .where(AyUserInfo_Table.imuserid.is(userId))
                    .querySingle();

            if (userInfo != null) {
                // The same seven-day rule applies as for groups: a stale row is returned and a
                // refresh is requested.
                if (System.currentTimeMillis() - userInfo.updateTime > 7 * 24 * 60 * 60 * 1000L) {
                    ChatService.refreshUserInfo(userId, false);
                }

                // The display name comes from the local username, and groupId is passed through
                // unchanged.
                return new GroupUserInfo(groupId, userId, userInfo.username);
            } else {
                // When a user is not found locally or the query fails, a refresh is requested and
                // null is returned for now.
                ChatService.refreshUserInfo(userId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ChatService.refreshUserInfo(userId, false);
        }
        return null;
    }

    @Override
    public synchronized UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        if (userId.equals("register")) return null;
        try {
            AyUserInfo userInfo = new Select()
                    .from(AyUserInfo.class)
                    .where(AyUserInfo_Table.imuserid.is(userId))
                    .querySingle();

            if (userInfo != null) {
                if (System.currentTimeMillis() - userInfo.updateTime > 7 * 24 * 60 * 60 * 1000L) {
                    ChatService.refreshUserInfo(userId, false);
                }

                // The portrait string becomes a Uri only when present; a null portrait gives a
                // null Uri.
                return new UserInfo(userInfo.imuserid, userInfo.username, userInfo.portrait == null ? null : Uri.parse(userInfo.portrait));
            } else {
                ChatService.refreshUserInfo(userId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ChatService.refreshUserInfo(userId, false);
        }
        return null;
    }
}
