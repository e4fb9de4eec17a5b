package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Dispatches an Object entity to the appropriate async info lookup:
 * OrgColleaguesEntity → fetchUserInfo, OrganizationStructureEntity → fetchDepartmentName.
 */
public class EntityDispatcher implements Function {

    public final BlackListFilter provider;

    public EntityDispatcher(BlackListFilter provider) {
        this.provider = provider;
    }

    /**
     * Both lookups take the key of the wrapping BlackListFilter. An entity of any other type is
     * handed to Observable.just without a lookup.
     */
    @Override
    public Object apply(Object t) {
        if (t instanceof OrgColleaguesEntity) {
            return provider.host.fetchUserInfo(provider.key, (OrgColleaguesEntity) t);
        }
        if (t instanceof OrganizationStructureEntity) {
            return provider.host.fetchDepartmentName(provider.key, (OrganizationStructureEntity) t);
        }
        return Observable.just(t);
    }
}
