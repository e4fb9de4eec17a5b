/*
 * Turns an organization structure entity into an Observable. When the entity's black list has
 * entries, each entry is looked up asynchronously through the host provider using the stored key.
 * The results are collected into one list, and BlackListMapper builds the emitted value from that
 * list and the original entity.
 */
package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.utils.CollectionUtil;

import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Resolves the entries of an organization structure entity's black list before passing the entity on.
 */
public class BlackListFilter implements Function {

    public final OrgFieldProvider host;
    public final String key;

    public BlackListFilter(OrgFieldProvider host, String key) {
        this.host = host;
        this.key = key;
    }

    @Override
    public Object apply(Object t) {
        OrganizationStructureEntity entity = (OrganizationStructureEntity) t;
        List blackList = entity.getBlackList();
        // An empty black list skips every lookup and emits the entity unchanged.
        if (CollectionUtil.isEmpty(blackList)) {
            return Observable.just(t);
        }
        return Observable.fromIterable(blackList)
                .flatMap(new EntityDispatcher(this))
                .toList()
                .flatMapObservable(new BlackListMapper(this, t));
    }
}
