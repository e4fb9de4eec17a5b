package com.galveza.hybrid.offline.info;

import java.io.Serializable;

/**
 * One file of an offline package, as listed in the package's assets.json: the part of the request
 * URL that identifies it (may start with the {{prefixPath}} placeholder) and its MIME type. The
 * file itself lies at the same path inside the package.
 */
public class OfflineResourceRuleInfo implements Serializable {

    private String path;
    private String mimeType;

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
