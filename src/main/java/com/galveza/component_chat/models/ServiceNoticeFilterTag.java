package com.galveza.component_chat.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved filter of the service-notice list: its name, the notice types it keeps (noticeType,
 * JSON array text), the enterprises it keeps (entId), the time range (createdTime, JSON text such
 * as {"type":"week"} or a custom range) and the read state (status). The "all" tag filters nothing.
 */
public class ServiceNoticeFilterTag {
    public static final String ALL_ID = "all";

    private String id;
    private String filterName;
    private String noticeType = "";
    private String createdTime = "";
    private String status = "";
    private List<EntIdBean> entId = new ArrayList<>();

    /** The tag that shows every notice. */
    public static ServiceNoticeFilterTag createAllTag() {
        ServiceNoticeFilterTag tag = new ServiceNoticeFilterTag();
        tag.id = ALL_ID;
        tag.filterName = com.altano.appresource.util.AppResourceUtils.getResourceString(com.galveza.component_chat.R.string.qy_chat_notice_type_all);
        tag.createdTime = "{\"type\":\"all\"}";
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<EntIdBean> getEntId() {
        return entId;
    }

    public void setEntId(List<EntIdBean> entId) {
        this.entId = entId;
    }

    /** The kept enterprise ids joined by commas (e.g. "e1,e2"). */
    @JSONField(serialize = false)
    public String getEntIdsString() {
        List<String> ids = new ArrayList<>();
        if (entId != null) {
            for (EntIdBean bean : entId) {
                ids.add(bean.getEntId());
            }
        }
        return TextUtils.join(",", ids);
    }

    public static class EntIdBean {
        private String entId;
        private String entName;

        public String getEntId() {
            return entId;
        }

        public void setEntId(String entId) {
            this.entId = entId;
        }

        public String getEntName() {
            return entName;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }
    }
}
