package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;

import io.reactivex.functions.Function;

/**
 * Adds the real name of the fetched user to the colleague and passes the colleague on.
 */
public class ColleagueNameMapper implements Function<Object, Object> {

    public final OrgColleaguesEntity entity;

    public ColleagueNameMapper(OrgColleaguesEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object apply(Object user) {
        return OrgUserSelectField.appendRealName(entity, user);
    }
}
