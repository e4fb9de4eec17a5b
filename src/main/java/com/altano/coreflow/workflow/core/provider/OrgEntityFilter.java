package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Looks up the name of one entry of a user selection: a colleague gets the user's real name, a
 * department its name (and the names on its black list). A failed lookup passes the entry on as
 * it is, other entries are passed on unchanged.
 */
public class OrgEntityFilter implements Function {

    public final OrgDisplayListMapper host;
    public final String entId;

    public OrgEntityFilter(OrgDisplayListMapper host, String entId) {
        this.host = host;
        this.entId = entId;
    }

    @Override
    public Object apply(Object o) {
        OrgUserSelectField provider = host.provider;
        if (o instanceof OrgColleaguesEntity) {
            return provider.loadColleagueName(entId, (OrgColleaguesEntity) o).onErrorReturnItem(o);
        }
        if (o instanceof OrganizationStructureEntity) {
            return provider.loadDepartmentName(entId, (OrganizationStructureEntity) o)
                    .flatMap(new OrgBlackListFilter(provider, entId))
                    .onErrorReturnItem(o);
        }
        return Observable.just(o);
    }
}
