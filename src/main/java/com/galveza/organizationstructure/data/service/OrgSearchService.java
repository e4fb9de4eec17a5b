package com.galveza.organizationstructure.data.service;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.export.org.OrgServiceUtil;

import java.util.List;

/**
 * Colleague searches for the chat screens, through the org data service
 * (/organizationstructure/api/orgstructure). Both deliver the mixed result list of that service:
 * a section title followed by its rows.
 */
public class OrgSearchService {

    /** First page and page size of searchByType. */
    private static final int START = 1;
    private static final int PAGE_SIZE = 20;

    /**
     * Users and departments matching keyword, plus the groups (onlyGroups: groups only;
     * showInstallGroup: also groups of installed apps).
     */
    public static void searchWithGroups(String entId, String keyword, boolean withDepartments, boolean onlyGroups,
                                        boolean showInstallGroup, AyResponseCallback<List> callback) {
        OrgServiceUtil.getOrgStructureService()
                .getColleagueSearchDataWithGroup(entId, keyword, withDepartments, onlyGroups, showInstallGroup)
                .subscribe(callback);
    }

    /**
     * The first page of users and departments below org node nodeId matching keyword.
     */
    public static void searchByType(String entId, String keyword, long nodeId, AyResponseCallback<List> callback) {
        OrgServiceUtil.getOrgStructureService()
                .getColleagueNewSearchData(entId, keyword, nodeId, true, START, PAGE_SIZE)
                .subscribe(callback);
    }
}
