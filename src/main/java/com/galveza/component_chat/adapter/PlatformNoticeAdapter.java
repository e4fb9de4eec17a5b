package com.galveza.component_chat.adapter;

import android.content.Context;

import com.galveza.component.portal.api.entity.ServiceNoticeMessage;

import java.util.List;

/** The notices of a platform, filtered by type. Same cards as NoticeAdapter. */
public class PlatformNoticeAdapter extends NoticeAdapter {

    public PlatformNoticeAdapter(Context context, List<? extends ServiceNoticeMessage> notices) {
        super(context, notices);
    }
}
