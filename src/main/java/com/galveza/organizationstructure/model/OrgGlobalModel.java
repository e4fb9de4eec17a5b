/*
 * Holds the options and selection lists that the organization picker reads from the launching
 * Intent and shares among its fragments. The constructor sets defaults, then overrides each one
 * from an Intent extra, with the enterprise id falling back to a cached value. There are no
 * setters, so the flags are fixed after construction. The list getters, however, return the
 * model's own mutable lists, so a fragment that changes the white list changes it for every holder
 * of this model.
 */
package com.galveza.organizationstructure.model;

import android.content.Intent;
import android.text.TextUtils;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.cache.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgGlobalModel {
    private boolean canCheck;
    private boolean canCheckRole;
    private boolean canJumpColleagues;
    private List blackList;
    private String entId;
    private boolean isFilter;
    private boolean isNeedAssign;
    private boolean isRadio;
    private boolean orgIsRadio;
    /**
     * Starts empty; nothing in this class fills it, and callers work on it through the getter.
     */
    private Map<String, List<OrganizationStructureEntity>> originCacheMap;
    private List<OrganizationStructureEntity> originList;
    private List rangeBlackList;
    private List rangeWhiteList;
    private boolean showUserGroup;
    private List whiteList;

    /**
     * Each flag is first given the same default that its getBooleanExtra call below falls back to
     * when the extra is missing.
     */
    public OrgGlobalModel(Intent intent) {
        this.originList = new ArrayList();
        this.originCacheMap = new HashMap<>();
        this.whiteList = new ArrayList();
        this.blackList = new ArrayList();
        this.isNeedAssign = false;
        this.canCheck = true;
        this.canCheckRole = true;
        this.canJumpColleagues = true;
        this.isRadio = false;
        this.orgIsRadio = false;
        this.isFilter = true;
        this.rangeWhiteList = new ArrayList();
        this.rangeBlackList = new ArrayList();
        this.showUserGroup = false;
        this.entId = intent.getStringExtra("entId");
        // Covers both a missing extra and an empty string; in either case the enterprise id comes
        // from the cache key CacheKey_USER_ENT_ID.
        if (TextUtils.isEmpty(this.entId)) {
            this.entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        this.isNeedAssign = intent.getBooleanExtra("isNeedAssign", false);
        this.canCheck = intent.getBooleanExtra("canCheck", true);
        this.canCheckRole = intent.getBooleanExtra("canCheckRole", true);
        this.canJumpColleagues = intent.getBooleanExtra("canJumpColleagues", true);
        this.isRadio = intent.getBooleanExtra("isRadio", false);
        this.orgIsRadio = intent.getBooleanExtra("orgIsRadio", false);
        this.isFilter = intent.getBooleanExtra("isFilter", true);
        // Each list extra is copied into the list created above only when present, so a missing
        // extra leaves that list empty rather than null.
        if (intent.getParcelableArrayListExtra("whiteList") != null) {
            this.whiteList.addAll(intent.getParcelableArrayListExtra("whiteList"));
        }
        if (intent.getParcelableArrayListExtra("blackList") != null) {
            this.blackList.addAll(intent.getParcelableArrayListExtra("blackList"));
        }
        if (intent.getParcelableArrayListExtra("rangeWhiteList") != null) {
            this.rangeWhiteList.addAll(intent.getParcelableArrayListExtra("rangeWhiteList"));
        }
        if (intent.getParcelableArrayListExtra("rangeBlackList") != null) {
            this.rangeBlackList.addAll(intent.getParcelableArrayListExtra("rangeBlackList"));
        }
        this.showUserGroup = intent.getBooleanExtra("showUserGroup", false);
    }

    public List getBlackList() {
        return this.blackList;
    }

    public String getEntId() {
        return this.entId;
    }

    public Map<String, List<OrganizationStructureEntity>> getOriginCacheMap() {
        return this.originCacheMap;
    }

    public List<OrganizationStructureEntity> getOriginList() {
        return this.originList;
    }

    public List getRangeBlackList() {
        return this.rangeBlackList;
    }

    public List getRangeWhiteList() {
        return this.rangeWhiteList;
    }

    /**
     * Returns the live list: OrgStructureFragment clears and refills it in org single-select mode,
     * and a non-empty list makes that fragment submit the selection instead of loading the tree.
     */
    public List getWhiteList() {
        return this.whiteList;
    }

    public boolean isCanCheck() {
        return this.canCheck;
    }

    public boolean isCanCheckRole() {
        return this.canCheckRole;
    }

    public boolean isCanJumpColleagues() {
        return this.canJumpColleagues;
    }

    public boolean isFilter() {
        return this.isFilter;
    }

    public boolean isNeedAssign() {
        return this.isNeedAssign;
    }

    public boolean isOrgIsRadio() {
        return this.orgIsRadio;
    }

    public boolean isRadio() {
        return this.isRadio;
    }

    public boolean isShowUserGroup() {
        return this.showUserGroup;
    }
}
