/*
 * Holds one analytics report made of a date, user id, enterprise id, an event code kept in eld,
 * info text, client and domain, stored as a DBFlow model. query is the shared lookup by date,
 * enterprise id and event code. hasReported turns that lookup into a yes/no check, and
 * saveOrUpdate uses it to choose between inserting a new row and overwriting the matching one.
 * Going through saveOrUpdate, a repeated report for the same key therefore replaces the earlier
 * row rather than adding another. The object also passes between Android components as a
 * Parcelable, and the parcel carries every field except id.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class OperationalAnalysisReport extends BaseModel implements Parcelable{

    public static final String EVENT_ID_DAILY_ACTIVITY = "1"; // 日活动事件码
    public static final String REPORT_CLIENT = "android";
    public static final String REPORT_DEFAULT_INFO = "{}";

    public long id;

    private String currentDate;

    private String userId;

    private String entId;

    private String eld;

    private String info;

    /**
     * Both the no-argument constructor and the six-argument constructor keep this default. The
     * Parcel constructor overwrites it with the parceled value.
     */
    private String client = REPORT_CLIENT;

    private String domain;

    public OperationalAnalysisReport() {}

    /**
     * Sets every column except id and client. id stays 0 until a save assigns it, and client keeps
     * REPORT_CLIENT.
     */
    public OperationalAnalysisReport(String currentDate, String userId, String entId, String eld, String info, String domain) {
        this.currentDate = currentDate;
        this.userId = userId;
        this.entId = entId;
        this.eld = eld;
        this.info = info;
        this.domain = domain;
    }

    /**
     * 判断日期当天是否存在上报记录
     */
    public static boolean hasReported(String currentDate, String entId, String eventId) {
        // True only when query finds a row. An empty or null argument therefore gives false,
        // because query returns null without touching the database.
        if (query(currentDate, entId, eventId) != null) {
            return true;
        }
        return false;
    }

    /**
     * 根据日期，企业id，事件码查找数据
     */
    public static OperationalAnalysisReport query(String currentDate, String entId, String eventId) {
        // All three keys must be non-empty, or the result is null exactly as if nothing matched.
        // eventId is compared against the eld column. querySingle returns one matching row, or
        // null when none matches.
        if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(entId) && !TextUtils.isEmpty(eventId)) {
            return new Select()
                    .from(OperationalAnalysisReport.class)
                    .where(OperationalAnalysisReport_Table.currentDate.is(currentDate))
                    .and(OperationalAnalysisReport_Table.entId.is(entId))
                    .and(OperationalAnalysisReport_Table.eld.is(eventId))
                    .querySingle();
        }
        return null;
    }

    /**
     * 保存上报日志
     */
    public static void saveOrUpdate(OperationalAnalysisReport report) {
        // A null report is ignored, so callers may pass the result of a failed build without
        // checking it.
        if (report == null) {
            return;
        }
        // r decides between save and update. Its id is copied into report, so update()
        // targets the stored row.
        OperationalAnalysisReport r = OperationalAnalysisReport.query(report.currentDate,
                report.entId, report.eld);
        // Exceptions are caught here, so this method returns normally whether the write succeeded
        // or failed.
        try {
            if (r == null) {
                report.save();
            } else {
                report.id = r.id;
                report.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Only a new report is cleaned up. The delete targets report.id, so it removes a
                // row only if the failed save had already assigned an id. Any error from the
                // delete is discarded.
                if (r == null) {
                    report.delete();
                }
            } catch (Exception ex) {

            }
        }
    }

    public String getClient() {
        return client;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getDomain() {
        return domain;
    }

    public String getEld() {
        return eld;
    }

    public String getEntId() {
        return entId;
    }

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEld(String eld) {
        this.eld = eld;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // id is not part of this text.
        return "OperationalAnalysisReport{" +
                "currentDate='" + currentDate + '\'' +
                ", userId='" + userId + '\'' +
                ", entId='" + entId + '\'' +
                ", eld='" + eld + '\'' +
                ", info='" + info + '\'' +
                ", client='" + client + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings are written and id is left out, so a copy read back starts at id 0. The
        // Parcel constructor must read in exactly this order, entId before userId, so the two
        // methods have to change together.
        dest.writeString(this.currentDate);
        dest.writeString(this.entId);
        dest.writeString(this.userId);
        dest.writeString(this.eld);
        dest.writeString(this.info);
        dest.writeString(this.client);
        dest.writeString(this.domain);
    }

    public OperationalAnalysisReport(Parcel dest) {
        this.currentDate = dest.readString();
        this.entId = dest.readString();
        this.userId = dest.readString();
        this.eld = dest.readString();
        this.info = dest.readString();
        this.client = dest.readString();
        this.domain = dest.readString();
    }

    /**
     * Android looks up this static field by name when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator<OperationalAnalysisReport> CREATOR = new Parcelable.Creator<OperationalAnalysisReport>() {
        @Override
        public OperationalAnalysisReport createFromParcel(Parcel source) {
            return new OperationalAnalysisReport(source);
        }

        @Override
        public OperationalAnalysisReport[] newArray(int size) {
            return new OperationalAnalysisReport[size];
        }
    };
}
