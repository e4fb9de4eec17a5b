package com.galveza.organizationstructure.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The org nodes loaded by the legacy org picker, keyed by node id, shared with the colleague
 * list and search screens it opens so that they can walk a selection's ancestors. Filled by
 * OrganizationStructureFragment whenever it loads an enterprise's tree.
 */
public class OrgDataCache {

    private static final OrgDataCache INSTANCE = new OrgDataCache();

    private final Map<Long, Object> entityMap = new HashMap<>();

    public static OrgDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * The live map; readers copy it.
     */
    public Map<Long, Object> getEntityMap() {
        return entityMap;
    }

    /**
     * Replaces the cached nodes with the given ones.
     */
    public void setEntityMap(Map<Long, Object> map) {
        entityMap.clear();
        if (map != null) {
            entityMap.putAll(map);
        }
    }
}
