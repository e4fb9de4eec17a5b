package com.galveza.qy_portal.data;

import com.altano.appresource.entity.TitleConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field must be serializable as well when an instance is written out,
 * including both lists and their LayoutConfig elements. Otherwise writing fails with
 * NotSerializableException.
 */
public class HomeTabData implements Serializable {
  private String type;
  private String title;
  private String iconName;
  private String _id;
  /**
   * This is a primitive, so it reads 0 when the data never set it. An unset value cannot be told
   * apart from an explicit 0.
   */
  private int is_default;
  private ExtraData extraData;
  private List<TitleConfig.LayoutConfig> left_head;

  private List<TitleConfig.LayoutConfig> right_head;
  /**
   * This is held as text rather than a boolean, so callers compare the string itself.
   */
  private String has_header;


  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getIconName() {
    return iconName;
  }

  public void setIconName(String iconName) {
    this.iconName = iconName;
  }

  public String get_id() {
    return _id;
  }

  public void set_id(String _id) {
    this._id = _id;
  }

  public int getIs_default() {
    return is_default;
  }

  public void setIs_default(int is_default) {
    this.is_default = is_default;
  }

  public ExtraData getExtraData() {
    return extraData;
  }

  public void setExtraData(ExtraData extraData) {
    this.extraData = extraData;
  }

  public List<TitleConfig.LayoutConfig>  getLeft_head() {
    return left_head;
  }

  public void setLeft_head(List<TitleConfig.LayoutConfig>  left_head) {
    this.left_head = left_head;
  }

  public List<TitleConfig.LayoutConfig>  getRight_head() {
    return right_head;
  }

  public void setRight_head(List<TitleConfig.LayoutConfig>  right_head) {
    this.right_head = right_head;
  }

  public String getHas_header() {
    return has_header;
  }

  public void setHas_header(String has_header) {
    this.has_header = has_header;
  }


  /**
   * This must stay Serializable because the outer class holds an instance of it in a field.
   */
  public static class ExtraData implements Serializable{
    private String app_id;
    private String tab_id;
    private String app_label_id;
    private String app_type;
    private String app_name;
    /**
     * This defaults to false when never set, so a missing value reads as no permission.
     */
    private boolean hasPermission;

    public String getApp_id() {
      return app_id;
    }

    public void setApp_id(String app_id) {
      this.app_id = app_id;
    }

    public String getTab_id() {
      return tab_id;
    }

    public void setTab_id(String tab_id) {
      this.tab_id = tab_id;
    }

    public String getApp_label_id() {
      return app_label_id;
    }

    public void setApp_label_id(String app_label_id) {
      this.app_label_id = app_label_id;
    }

    public String getApp_type() {
      return app_type;
    }

    public void setApp_type(String app_type) {
      this.app_type = app_type;
    }

    public boolean isHasPermission() {
      return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
      this.hasPermission = hasPermission;
    }

    public String getApp_name() {
      return app_name;
    }

    public void setApp_name(String app_name) {
      this.app_name = app_name;
    }

    /** The tab's app is built with the new app designer (its views open natively). */
    private boolean newViewAppDesigner;
    /** The tab's app has an official view published for mobile. */
    private boolean hasViewOfficialForMobile;

    public boolean isNewViewAppDesigner() {
      return newViewAppDesigner;
    }

    public void setNewViewAppDesigner(boolean newViewAppDesigner) {
      this.newViewAppDesigner = newViewAppDesigner;
    }

    public boolean isHasViewOfficialForMobile() {
      return hasViewOfficialForMobile;
    }

    public void setHasViewOfficialForMobile(boolean hasViewOfficialForMobile) {
      this.hasViewOfficialForMobile = hasViewOfficialForMobile;
    }
  }

}
