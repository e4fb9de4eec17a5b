package com.galveza.qy_portal.data;

import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import java.util.List;

/**
 * One page of a message-notice component: the notices and the total count on the server.
 */
public class MessageNoticeData {

    private List<ServiceNoticeMessage> data;
    private int count;

    public List<ServiceNoticeMessage> getData() {
        return data;
    }

    public void setData(List<ServiceNoticeMessage> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
