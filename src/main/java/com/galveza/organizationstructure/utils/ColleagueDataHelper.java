package com.galveza.organizationstructure.utils;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prepares a page of colleagues from the server for selection: each colleague gets its ancestor
 * chain (parent department first, then its parents as far as OrgDataCache knows them), both as
 * ids (getParents, which OrgTreeUtils.addToBlackLists matches against selected departments) and
 * as strings (getAllParents).
 */
public class ColleagueDataHelper {

    public static void processColleagues(List<OrgColleaguesEntity> colleagues) {
        if (colleagues == null) {
            return;
        }
        Map<Long, Object> nodes = OrgDataCache.getInstance().getEntityMap();
        for (OrgColleaguesEntity colleague : colleagues) {
            List<Long> parents = new ArrayList<>();
            List<String> allParents = new ArrayList<>();
            Long id = toLong(colleague.getParentId());
            // Stops at a node already seen, so a malformed tree cannot loop.
            while (id != null && !parents.contains(id)) {
                parents.add(id);
                allParents.add(String.valueOf(id));
                Object node = nodes.get(id);
                id = node instanceof OrganizationStructureEntity ? toLong(String.valueOf(((OrganizationStructureEntity) node).getParent())) : null;
            }
            colleague.setParents(parents);
            colleague.setAllParents(allParents);
        }
    }

    private static Long toLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
