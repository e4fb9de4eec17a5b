package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class DefaultNameEntityMapper implements Function {
    public final CustomDefaultNameLoader service;
    public final String keyword;

    public DefaultNameEntityMapper(CustomDefaultNameLoader service, String keyword) {
        this.service = service;
        this.keyword = keyword;
    }

    @Override
    public Object apply(Object o) {
        // Colleague and structure entities load names for keyword first; on an error the original
        // entity is emitted instead.
        if (o instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity entity = (OrgColleaguesEntity) o;
            return service.fieldProvider.fetchUserInfo(keyword, entity)
                    .onErrorReturnItem(o);
        }

        if (o instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity entity = (OrganizationStructureEntity) o;
            // Only structure entities go through BlackListFilter.
            return service.fieldProvider.fetchDepartmentName(keyword, entity)
                    .flatMap(new BlackListFilter(service.fieldProvider, keyword))
                    .onErrorReturnItem(o);
        }


        // Any other type is handed to Observable.just unchanged.
        return Observable.just(o);
    }
}
