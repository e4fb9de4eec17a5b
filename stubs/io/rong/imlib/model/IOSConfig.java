// Stand-in for RongCloud IMLib's io.rong.imlib.model.IOSConfig (not served by any registry): iOS push
// options carried in a MessagePushConfig. Nothing is pushed here; the values are only kept.
package io.rong.imlib.model;

public class IOSConfig {
    private String apnsCollapseId;
    private String category;

    public void setApns_collapse_id(String id) { this.apnsCollapseId = id; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }
}
