/*
 * Wipes per-user local state. clearShare removes cookies, the cached user, user id, enterprise id
 * and login id, plus the micro-service token. It then empties the AyEntOrgAction table, runs
 * clearTelsaDex and clears the GroupPlacardTips MMKV store. clearTelsaDex clears TelsaDex and
 * three cache files, the Sonic cache when allowed, and the offline web packages.
 */
package app.resource.fragment.callback;

import com.altano.appresource.callback.CacheClearCallback;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.utils.FileUtil;
import com.galveza.db.entity.AyEntOrgAction;
import com.galveza.hybrid.offline.OfflineWebManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.tencent.mmkv.MMKV;
import com.tencent.sonic.sdk.SonicEngine;

import app.telsadex.TelsaDex;

public class CacheClearCallbackImpl implements CacheClearCallback{

    @Override
    public void clearTelsaDex() {
        TelsaDex.clear();
        FileUtil.deleteFile("cache_department");
        FileUtil.deleteFile("cache_user");
        FileUtil.deleteFile("cache_dpt_user");

        // getInstance is called only when the engine allows it.
        if (SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.getInstance().cleanCache();
        }
        OfflineWebManager.getInstance().clean();// 清理离线包缓存
    }

    @Override
    public void clearShare() {
        //清除cookie
        CookieUtil.clearCookies();

        //首页登录用户信息
        Cache.delete("CacheKey_USER");

        //缓存userId
        Cache.delete("CacheKey_USER_ID");

        // Without this id, CurrentEntCookieUtil.syncCurrentEntCookie returns without changes.
        Cache.delete("CacheKey_USER_ENT_ID");

        //缓存登录用户id
        Cache.delete("CacheKey_login_userid");

        Cache.delete("microServiceToken"); // 清空微服务token
        //清空数据库 AyEntOrgAction 表
        Delete.table(AyEntOrgAction.class);
        // 清空组织架构缓存
        clearTelsaDex();
        // 清空 GroupPlacardTips 缓存
        MMKV.mmkvWithID("GroupPlacardTips").clear().apply();
    }
}
