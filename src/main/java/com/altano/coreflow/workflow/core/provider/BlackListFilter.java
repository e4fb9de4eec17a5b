package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.utils.CollectionUtil;

import java.util.List;

import io.reactivex.functions.Function;
import p.a.s_2;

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
        // A null or empty black list skips every lookup, and the entity is passed on as it is.
        if (CollectionUtil.isEmpty(blackList)) {
            return s_2.Y(t);
        }
        // Each black-list entry goes through EntityDispatcher, which reads host and key from this
        // filter. BlackListMapper receives the original entity.
        return s_2.R(blackList)
                .J(new EntityDispatcher(this))
                .M0()
                .r(new BlackListMapper(this, t));
    }
}
