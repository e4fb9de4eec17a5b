package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import p.a.j0.o_2;
import p.a.s_2;

public class OrgEntityMapper2 implements o_2 {
    public final OrgValueMapper service;
    public final String keyword;

    public OrgEntityMapper2(OrgValueMapper service, String keyword) {
        this.service = service;
        this.keyword = keyword;
    }

    @Override
    public Object apply(Object o) {
        // Colleague and structure entities load names for keyword first, and i0 is applied with
        // the original entity.
        if (o instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity entity = (OrgColleaguesEntity) o;
            return service.fieldProvider.loadColleagueNames(keyword, entity)
                    .i0(o);
        }

        if (o instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity entity = (OrganizationStructureEntity) o;
            // Only structure entities go through BlackListFilter.
            return service.fieldProvider.loadStructureNames(keyword, entity)
                    .J(new BlackListFilter(service.fieldProvider, keyword))
                    .i0(o);
        }


        // Any other type is handed to s_2.Y unchanged.
        return s_2.Y(o);
    }
}
