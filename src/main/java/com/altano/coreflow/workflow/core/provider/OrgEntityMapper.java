package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import p.a.j0.o_2;
import p.a.s_2;

/**
 * Dispatches on entity type. Colleagues go to fetchOtherUserInfo and departments to
 * fetchDepartmentName, both with the filter's keyword; other types go to s_2.Y as they are.
 */
public class OrgEntityMapper implements o_2 {
    public final OrgBlackListFilter owner;

    public OrgEntityMapper(OrgBlackListFilter b) {
        owner = b;
    }

    @Override
    public Object apply(Object entity) {
        if (entity instanceof OrgColleaguesEntity) {
            return owner.owner.fetchOtherUserInfo(owner.keyword, (OrgColleaguesEntity) entity);
        } else if (entity instanceof OrganizationStructureEntity) {
            return owner.owner.fetchDepartmentName(owner.keyword, (OrganizationStructureEntity) entity);
        }
        return s_2.Y(entity);
    }
}
