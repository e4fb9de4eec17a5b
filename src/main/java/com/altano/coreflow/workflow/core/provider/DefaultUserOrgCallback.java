package com.altano.coreflow.workflow.core.provider;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.export.org.OrgServiceUtil;

import java.util.ArrayList;

/**
 * Applies the "current user" default of an org field: the user (userId) becomes the only selected
 * member, under the main job, shown with the name built by OrgDisplayMapper ([name, mainJobId]).
 */
public class DefaultUserOrgCallback extends AyResponseCallback<Object> {

    public final OrgFieldProvider owner;
    public final String userId;

    public DefaultUserOrgCallback(OrgFieldProvider owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object data) {
        String[] result = (String[]) data;
        String name = result[0];
        String mainJobId = result[1];
        ArrayList<String> names = new ArrayList<>();
        names.add(name);
        OrgColleaguesEntity user = new OrgColleaguesEntity();
        user.setId(userId);
        user.setParentId(mainJobId);
        user.setType("member");
        user.setName(names);
        ArrayList<OrgColleaguesEntity> list = new ArrayList<>();
        list.add(user);
        owner.field.getValue().setValue(OrgServiceUtil.getOrgStructureService().toORGString(list, name, mainJobId));
        owner.restoreOrgValue();
        owner.refreshDisplay();
        owner.refreshRelatedFields();
        owner.checkExpression();
    }
}
