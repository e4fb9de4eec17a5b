package com.galveza.organizationstructure.utils;

import com.altano.appresource.entity.OrganizationStructureEntity;

import java.util.List;

/**
 * Prepares a selection for display: every excluded entry (blackList) is listed under the selected
 * (whiteList) department that contains it, so the selected-items strip can show "dept, excluding
 * ...". The ancestor chains of the excluded entries must be filled before this runs.
 */
public class OrgSelectionHelper {

    /**
     * completeData, when given, first completes the names, levels and parents of the listed
     * departments (OrgTreeUtils.completeEntityData). The black lists of the selected departments
     * are rebuilt from scratch on every call, so repeated calls do not stack entries.
     */
    public static void prepareSelection(List<OrganizationStructureEntity> completeData, List whiteList, List blackList) {
        if (whiteList == null) {
            return;
        }
        if (completeData != null) {
            OrgTreeUtils.completeEntityData(completeData, whiteList, blackList);
        }
        for (Object item : whiteList) {
            if (item instanceof OrganizationStructureEntity && ((OrganizationStructureEntity) item).getBlackList() != null) {
                ((OrganizationStructureEntity) item).getBlackList().clear();
            }
        }
        if (blackList != null && !blackList.isEmpty()) {
            OrgTreeUtils.addToBlackLists(whiteList, blackList);
        }
    }
}
