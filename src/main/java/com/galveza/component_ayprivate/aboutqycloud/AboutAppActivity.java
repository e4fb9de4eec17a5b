package com.galveza.component_ayprivate.aboutqycloud;
public class AboutAppActivity extends com.altano.appresource.BaseActivity2 {
  public com.altano.appresource.view.titlebar.TitleBarConfig configTitleBar() { return null; }
}
