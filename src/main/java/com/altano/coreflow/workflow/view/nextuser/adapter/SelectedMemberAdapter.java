package com.altano.coreflow.workflow.view.nextuser.adapter;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.User;
import com.altano.base.httplib.callback.AyResponseCallback;

/**
 * Fills in the name of a selected member fetched after the row was drawn (the user's real name),
 * then redraws the grid so the name appears.
 */
public class SelectedMemberAdapter extends AyResponseCallback<Object> {

    public final NextUserAdapter owner;
    public final OrgColleaguesEntity colleague;

    public SelectedMemberAdapter(NextUserAdapter owner, OrgColleaguesEntity colleague) {
        this.owner = owner;
        this.colleague = colleague;
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof User) {
            colleague.getName().add(((User) data).getRealName());
            owner.notifyDataSetChanged();
        }
    }
}
