/*
 * Callback receiving one selected AtMemberBean member.
 */
package com.galveza.component_chat.listener;

import com.galveza.organizationstructure.models.AtMemberBean;

public interface MemberSelectListener {
    void onMemberSelected(AtMemberBean.MemberBean member);
}
