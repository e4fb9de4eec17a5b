package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.utils.CollectionUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class OrgBlackListFilter implements Function {
    public final OrgUserSelectField owner;
    public final String keyword;

    public OrgBlackListFilter(OrgUserSelectField owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public Object apply(Object any) {
        // The input must be an OrganizationStructureEntity, or the cast throws ClassCastException.
        OrganizationStructureEntity entity = (OrganizationStructureEntity) any;
        List black = entity.getBlackList();

        // An empty black list skips the chain below and hands the entity to Observable.just as is; only
        // entities with entries are mapped.
        if (CollectionUtil.isEmpty(black)) {
            return Observable.just(any);
        }

        return Observable.fromIterable(black)
                .flatMap(new OrgEntityMapper(this))
                .toList()
                .flatMapObservable(new ConstantMapper(this, any));
    }
}
