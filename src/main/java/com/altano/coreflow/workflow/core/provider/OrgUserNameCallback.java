/*
 * Handles one user lookup for a colleague entry. A result with an empty real name removes the
 * colleague from the owner's display list; otherwise the name is appended to the colleague's
 * names. The name also goes to the organization's black names when an organization is given, and
 * the display is then refreshed.
 */
package com.altano.coreflow.workflow.core.provider;

import android.text.TextUtils;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.User;
import com.altano.base.httplib.callback.AyResponseCallback;

public class OrgUserNameCallback extends AyResponseCallback<Object> {
    public final OrgUserSelectField owner;
    public final OrgColleaguesEntity colleagues;
    public final OrganizationStructureEntity organization;

    public OrgUserNameCallback(OrgUserSelectField owner, OrgColleaguesEntity colleagues, OrganizationStructureEntity organization) {
        this.owner = owner;
        this.colleagues = colleagues;
        this.organization = organization;
    }


    @Override
    public void onSuccess(Object data) {
        // Results that are not a User are ignored and the display is not refreshed.
        if (data instanceof User) {
            User user = (User) data;

            // 没有名字的用户，不显示
            if (TextUtils.isEmpty(user.getRealName())) {
                owner.displayList.remove(colleagues);
            } else {
                colleagues.getName().add(user.getRealName());
            }

            // 黑名单处理
            if (organization != null) {
                organization.getBlackNames().add(user.getRealName());
            }

            owner.refreshDisplay(false);
        }
    }

}
