/*
 * Map key built from a URL that compares only host, scheme and path segments, so query and
 * fragment are ignored. hashCode and equals use the same three parts, which keeps equal keys in
 * the same hash bucket.
 */
package com.galveza.hybrid.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class ResourceKey {

    /**
     * 域名
     */
    private String host;

    /**
     * 资源协议
     */
    private String schema;

    /**
     * 资源路径
     */
    private List<String> pathList;

    /**
     * A URL without a host or scheme leaves those fields null, and both hashing and equals treat
     * null as a value.
     */
    public ResourceKey(String url) {
        Uri uri = Uri.parse(url);
        this.host = uri.getHost();
        this.schema = uri.getScheme();
        this.pathList = uri.getPathSegments();
    }

    @Override
    public int hashCode() {
        // Uses the usual 17/37 fold. For a host hash h and a null scheme, the result is
        // (17*37+h)*37+0, and then each segment is folded in, so segment order changes the hash.
        final int prime = 37;
        int hashResult = 17;

        hashResult = hashResult * prime + hashNotNull(this.host);
        hashResult = hashResult * prime + hashNotNull(this.schema);

        if (this.pathList != null) {
            for (String path : this.pathList) {
                hashResult = hashResult * prime + hashNotNull(path);
            }
        }
        return hashResult;
    }

    @SuppressWarnings("ALL")
    private int hashNotNull(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    @Override
    public boolean equals(Object target) {
        if (!(target instanceof ResourceKey)) {
            return false;
        }

        ResourceKey resourceKey = (ResourceKey) target;

        if (!TextUtils.equals(this.host, resourceKey.host)) {
            return false;
        }

        if (!TextUtils.equals(this.schema, resourceKey.schema)) {
            return false;
        }

        // The same reference, including both being null, counts as equal, and one null side counts
        // as unequal. Otherwise List.equals compares the segments in order.
        if (this.pathList == resourceKey.pathList) {
            return true;
        } else if (this.pathList == null && resourceKey.pathList != null) {
            return false;
        } else if (this.pathList != null && resourceKey.pathList == null) {
            return false;
        } else {
            if (!this.pathList.equals(resourceKey.pathList)) {
                return false;
            }
        }

        return true;
    }
}
