package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Dispatches on entity type. Colleagues go to loadColleagueName and departments to
 * loadDepartmentName, both with the filter's keyword; other types go to Observable.just as they are.
 */
public class OrgEntityMapper implements Function {
    public final OrgBlackListFilter owner;

    public OrgEntityMapper(OrgBlackListFilter filter) {
        owner = filter;
    }

    @Override
    public Object apply(Object entity) {
        if (entity instanceof OrgColleaguesEntity) {
            return owner.owner.loadColleagueName(owner.keyword, (OrgColleaguesEntity) entity);
        } else if (entity instanceof OrganizationStructureEntity) {
            return owner.owner.loadDepartmentName(owner.keyword, (OrganizationStructureEntity) entity);
        }
        return Observable.just(entity);
    }
}
