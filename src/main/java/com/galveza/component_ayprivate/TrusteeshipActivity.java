package com.galveza.component_ayprivate;
public class TrusteeshipActivity extends com.altano.appresource.BaseActivity2 {
  public com.altano.appresource.view.titlebar.TitleBarConfig configTitleBar() { return null; }
}
