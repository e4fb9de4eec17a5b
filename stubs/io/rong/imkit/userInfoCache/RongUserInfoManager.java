// Stand-in for the older RongCloud IMKit io.rong.imkit.userInfoCache.RongUserInfoManager (not served
// by any registry): the same cache as io.rong.imkit.userinfo.RongUserInfoManager, under its old name.
package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        return io.rong.imkit.userinfo.RongUserInfoManager.getInstance().getUserInfo(userId);
    }
}
