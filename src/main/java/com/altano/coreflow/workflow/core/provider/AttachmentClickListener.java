/*
 * On each click, passes the stored attachment key and the clicked view's context to the host's
 * owner, which shows a dialog for that attachment.
 */
package com.altano.coreflow.workflow.core.provider;

import android.view.View;

public class AttachmentClickListener implements View.OnClickListener {

    public final AttachmentHost holder;
    public final String attachKey;

    public AttachmentClickListener(AttachmentHost host, String attachKey) {
        this.holder = host;
        this.attachKey = attachKey;
    }

    @Override
    public void onClick(View v) {
        holder.owner.showAppointmentDialog(v.getContext(), attachKey);
    }
}
