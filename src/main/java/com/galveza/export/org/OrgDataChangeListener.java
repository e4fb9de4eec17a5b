package com.galveza.export.org;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

/**
 * Asked by the org module to fill in names that a saved selection lacks, so the holder of the
 * selection can load them and refresh its display.
 */
public interface OrgDataChangeListener {

    /**
     * colleague, excluded below org, has no name yet.
     */
    void getColleagueName(OrganizationStructureEntity org, OrgColleaguesEntity colleague);

    /**
     * department, excluded below org, has no name yet.
     */
    void getDepartmentName(OrganizationStructureEntity org, OrganizationStructureEntity department);
}
