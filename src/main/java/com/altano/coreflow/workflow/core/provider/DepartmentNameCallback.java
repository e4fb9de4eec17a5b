package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.export.org.OrgServiceUtil;

/**
 * Name of a department of an org field's selection: a department without a name is dropped from
 * the selection, else it takes the name; the name is also listed on the black list of the parent
 * entry (when the department is a black-listed part of it). The shown text and value are rebuilt.
 */
public class DepartmentNameCallback extends AyResponseCallback<Object> {

    public final OrgFieldProvider owner;
    public final OrganizationStructureEntity department;
    public final OrganizationStructureEntity parent;

    public DepartmentNameCallback(OrgFieldProvider owner, OrganizationStructureEntity department,
                                  OrganizationStructureEntity parent) {
        this.owner = owner;
        this.department = department;
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object data) {
        String name = (String) data;
        if (TextUtils.isEmpty(name)) {
            owner.orgList.remove(department);
        } else {
            department.setName(name);
        }
        if (parent != null && !TextUtils.isEmpty(name)) {
            parent.getBlackNames().add(name);
        }
        owner.displayValue = OrgServiceUtil.getOrgStructureService().getDisplayValue(owner.orgList);
        owner.syncFieldValue();
    }
}
