/*
 * Receives a fetched department name, stores it on the entity and redraws the owning adapter so
 * the grid cell shows it.
 */
package com.altano.coreflow.workflow.view.nextuser.adapter;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.httplib.callback.AyResponseCallback;

public class DepartmentNameCallback extends AyResponseCallback<String> {
  public final NextUserAdapter owner;
  public final OrganizationStructureEntity entity;

  public DepartmentNameCallback(NextUserAdapter owner, OrganizationStructureEntity entity) {
    this.owner = owner;
    this.entity = entity;
  }

  @Override
  public void onSuccess(String name) {
    // Writing the name before the redraw means getView reads it, and a non-empty name stops
    // getView from fetching it again.
    entity.setName(name);
    owner.notifyDataSetChanged();
  }
}
