/*
 * Describes a file by name, URL, size, source name and local path, and persists it as a DBFlow
 * model looked up by fileUrl. saveOrUpData copies every field onto the row already holding that
 * URL, or inserts the object when none does. The class is Serializable and can render its name and
 * URL as a JSONObject. favMsg is static, so one value is shared by all instances.
 */
package com.galveza.db.entity;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AyFile extends BaseModel implements Serializable {
    public static final int PREVIEW_FILE_CODE = 2233;
    /**
     * Static, so setFavMsg on any instance changes what getFavMsg returns on every instance, and
     * Java serialization does not carry it.
     */
    private static Object favMsg = "";

    public long id;

    private String fileName;
    private String fileUrl;
    /**
     * Defaults apply when a constructor leaves these unset: the two-argument constructor yields
     * size 0 and an empty path.
     */
    private long fileSize = 0;
    private String sourceName;
    private String filePath = "";

    public AyFile() {
    }

    public AyFile(String fileName, String fileUrl, long fileSize) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
    }

    public AyFile(String fileName, String fileUrl) {
        this.fileName = fileName;
        this.fileUrl = fileUrl;
    }

    /**
     * Null files and blank URLs are ignored. The select runs outside the try, so a query error
     * reaches the caller.
     */
    public static void saveOrUpData(AyFile file) {
        if (file == null || TextUtils.isEmpty(file.fileUrl)) {
            return;
        }
        AyFile e = new Select()
                .from(AyFile.class)
                .where(AyFile_Table.fileUrl.is(file.fileUrl))
                .querySingle();
        try {
            if (e != null) {
                // The row found by URL keeps its own id, and all five data fields are overwritten
                // from the argument, including null ones.
                e.fileName = file.fileName;
                e.fileUrl = file.fileUrl;
                e.fileSize = file.fileSize;
                e.sourceName = file.sourceName;
                e.filePath = file.filePath;
                e.update();
            } else {
                file.save();
            }
        } catch (Exception e2) {
            // If the insert throws, the new row is deleted; an existing row is kept.
            e2.printStackTrace();
            try {
                if (e == null) {
                    file.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public Object getFavMsg() {
        return favMsg;
    }

    public void setFavMsg(Object favMsg) {
        AyFile.favMsg = favMsg;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Only name and URL are included. A JSONException is logged and the object built so far is
     * returned.
     */
    public JSONObject getJSONObject() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("fileName", fileName);
            jobj.put("fileUrl", fileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
