// Stand-in for RongCloud IMKit's io.rong.imkit.userinfo.RongUserInfoManager (not served by any
// registry): an in-memory cache of user, group and group-member info, filled from the app's providers
// (and kept when they allow caching) or by refresh calls; screens are told when an entry changes.
package io.rong.imkit.userinfo;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    /** Told when cached info changes (the kit's lists redraw). */
    public interface UserDataObserver {
        void onUserDataChanged();
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private UserDataProvider.UserInfoProvider userInfoProvider;
    private UserDataProvider.GroupInfoProvider groupInfoProvider;
    private UserDataProvider.GroupUserInfoProvider groupUserInfoProvider;
    private boolean cacheUsers = true;
    private boolean cacheGroups = true;
    private boolean cacheGroupUsers = true;
    private UserInfo currentUserInfo;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUsers = isCacheUserInfo;
    }

    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroups = isCacheGroupInfo;
    }

    public void setGroupUserInfoProvider(UserDataProvider.GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        groupUserInfoProvider = provider;
        cacheGroupUsers = isCacheGroupUserInfo;
    }

    public void addUserDataObserver(UserDataObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        observers.remove(observer);
    }

    private void changed() {
        RongIMClient.getInstance().deliver(() -> {
            for (UserDataObserver o : observers) o.onUserDataChanged();
        });
    }

    /** Cached info, else the provider's (cached when allowed); null when neither knows the user. */
    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUsers) users.put(userId, info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) return null;
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroups) groups.put(groupId, group);
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) return null;
        String key = groupId + "/" + userId;
        GroupUserInfo info = groupUsers.get(key);
        if (info == null && groupUserInfoProvider != null) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null && cacheGroupUsers) groupUsers.put(key, info);
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        users.put(info.getUserId(), info);
        if (currentUserInfo != null && info.getUserId().equals(currentUserInfo.getUserId())) currentUserInfo = info;
        changed();
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || group.getId() == null) return;
        groups.put(group.getId(), group);
        changed();
    }

    /** The current user's info: as set, else looked up by the connected user id. */
    public UserInfo getCurrentUserInfo() {
        if (currentUserInfo != null) return currentUserInfo;
        return getUserInfo(RongIMClient.getInstance().getCurrentUserId());
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        if (info != null && info.getUserId() != null) users.put(info.getUserId(), info);
        changed();
    }
}
