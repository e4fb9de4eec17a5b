package com.galveza.component_ayprivate;
public class ExtraInfoActivity extends com.altano.appresource.BaseActivity2 {
  public com.altano.appresource.view.titlebar.TitleBarConfig configTitleBar() { return null; }
}
