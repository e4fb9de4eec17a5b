package com.altano.appresource.toprightmenu;

/**
 * One row of the top-right popup menu: an icon-font key (looked up through FontIconUtil) and the row text.
 */
public class MenuItem {

  private String icon;
  private String text;

  public MenuItem(String icon, String text) {
    this.icon = icon;
    this.text = text;
  }

  public String getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }
}
