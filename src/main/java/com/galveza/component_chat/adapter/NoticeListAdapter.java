package com.galveza.component_chat.adapter;

import android.content.Context;

import com.galveza.component.portal.api.entity.ServiceNoticeMessage;

import java.util.List;

/** The notices of one system (extra notices). Same cards as NoticeAdapter. */
public class NoticeListAdapter extends NoticeAdapter {

    public NoticeListAdapter(Context context, List<? extends ServiceNoticeMessage> notices) {
        super(context, notices);
    }
}
