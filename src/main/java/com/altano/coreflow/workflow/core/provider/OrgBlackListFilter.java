package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.utils.CollectionUtil;

import java.util.List;

import p.a.j0.o_2;
import p.a.s_2;

public class OrgBlackListFilter implements o_2 {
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

        // An empty black list skips the chain below and hands the entity to s_2.Y as is; only
        // entities with entries are mapped.
        if (CollectionUtil.isEmpty(black)) {
            return s_2.Y(any);
        }

        return s_2.R(black)
                .J(new OrgEntityMapper(this))
                .M0()
                .r(new ConstantMapper(this, any));
    }
}
