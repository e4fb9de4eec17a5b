package com.galveza.export.org.cache;

import com.altano.appresource.entity.ORGUser;

import java.util.List;

/**
 * In-memory copy of the current space's org users, shared by the org service and its callers.
 */
public class CacheOrg {

    public static List<ORGUser> cacheOrgUserList;

    public static void clear() {
        cacheOrgUserList = null;
    }
}
