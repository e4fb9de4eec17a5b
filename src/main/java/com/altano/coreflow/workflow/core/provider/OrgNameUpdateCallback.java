/*
 * Applies a resolved organisation name to one entity: an empty name removes the entity from the
 * provider's display list, and any other name is set on it. When a parent is given, the name is
 * also added to the parent's black names, even when empty. The provider's display is then
 * refreshed.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.httplib.callback.AyResponseCallback;

public class OrgNameUpdateCallback extends AyResponseCallback {
    public final OrgUserSelectField provider;
    public final OrganizationStructureEntity entity;
    public final OrganizationStructureEntity parentEntity;

    public OrgNameUpdateCallback(OrgUserSelectField provider, OrganizationStructureEntity entity, OrganizationStructureEntity parentEntity) {
        this.provider = provider;
        this.entity = entity;
        this.parentEntity = parentEntity;
    }

    @Override
    public void onSuccess(Object data) {
        String name = (String) data;
        if (TextUtils.isEmpty(name)) {
            provider.displayList.remove(entity);
        } else {
            entity.setName(name);
        }
        if (parentEntity != null) {
            parentEntity.getBlackNames().add(name);
        }
        provider.refreshDisplay(false);
    }
}
