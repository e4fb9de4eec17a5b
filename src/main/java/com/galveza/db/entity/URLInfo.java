/*
 * Holds a URL with optional icon, title and description, persists it as a DBFlow model and passes
 * it between Android components as a Parcelable. saveOrUpData keeps at most one row per url,
 * merging new non-empty fields into an existing row or inserting a new one.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class URLInfo extends BaseModel implements Parcelable {

    /**
     * Assigned by the database on insert and 0 until then.
     */
    public long id;
    public String url;

    public String icon;
    public String title;
    public String description;

    public URLInfo() {
        super();
    }

    public URLInfo(String url) {
        super();
        this.url = url;
    }

    public URLInfo(String mUrl, String icon, String title, String description) {
        super();
        this.url = mUrl;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; id is not in the parcel, so
     * it stays 0 here.
     */
    public URLInfo(Parcel in) {
        url = in.readString();
        icon = in.readString();
        title = in.readString();
        description = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, since Parcel values are read back by position.
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<URLInfo> CREATOR = new Creator<URLInfo>() {
        @Override
        public URLInfo createFromParcel(Parcel in) {
            return new URLInfo(in);
        }

        @Override
        public URLInfo[] newArray(int size) {
            return new URLInfo[size];
        }
    };


    /**
     * Null input or an empty url does nothing. Example: a stored row for url U with title "A",
     * given a call carrying title "" and icon "i", keeps title "A", sets icon "i" and updates that
     * row.
     */
    public static void saveOrUpData(URLInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            // Lookup is by url; the table declares url UNIQUE, so at most one row matches.
            URLInfo URLInfo_temp = new Select().from(URLInfo.class)
                    .where(URLInfo_Table.url.is(info.getUrl())
                    ).querySingle();
            try {
                if (URLInfo_temp != null) {
                    if (!TextUtils.isEmpty(info.getIcon())) {
                        URLInfo_temp.setIcon(info.getIcon());
                    }
                    if (!TextUtils.isEmpty(info.getTitle())) {
                        URLInfo_temp.setTitle(info.getTitle());
                    }
                    if (!TextUtils.isEmpty(info.getDescription())) {
                        URLInfo_temp.setDescription(info.getDescription());
                    }
                    URLInfo_temp.update();
                } else {
                    // on a failed save the new record is the one removed below
                    URLInfo_temp = info;
                    info.save();
                }
            } catch (Exception e) {
                // Any failure in update or save lands here, and the row held in URLInfo_temp,
                // found or new, is then deleted; a failure in that delete is only printed.
                e.printStackTrace();
                if (URLInfo_temp != null) {
                    try {
                        URLInfo_temp.delete();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }
}
