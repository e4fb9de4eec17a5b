/*
 * Handles the reply of a black-list name lookup for one entity of the owning OrgFieldProvider,
 * then asks the owner to resynchronize its field value.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * Callback that applies a resolved black-list name to an organization entity.
 */
public class BlackNameCallback extends AyResponseCallback {

    public final OrgFieldProvider owner;
    public final OrganizationStructureEntity entity;
    public final OrganizationStructureEntity parentEntity;

    public BlackNameCallback(OrgFieldProvider owner, OrganizationStructureEntity entity, OrganizationStructureEntity parentEntity) {
        this.owner = owner;
        this.entity = entity;
        this.parentEntity = parentEntity;
    }

    @Override
    public void onSuccess(Object t) {
        String name = (String) t;
        // An empty name drops the entity from the owner's org list; any other name becomes the
        // entity's name.
        if (TextUtils.isEmpty(name)) {
            owner.orgList.remove(entity);
        } else {
            entity.setName(name);
        }
        OrganizationStructureEntity parentEntity = this.parentEntity;
        if (parentEntity != null) {
            // The name is added to the parent's black names whether it is empty or not.
            parentEntity.getBlackNames().add(name);
        }
        // Runs after every reply, so the field value reflects each removal or rename as it
        // arrives.
        owner.syncFieldValue();
    }
}
