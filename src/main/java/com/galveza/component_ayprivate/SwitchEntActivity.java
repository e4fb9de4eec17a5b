package com.galveza.component_ayprivate;
public class SwitchEntActivity extends com.altano.appresource.BaseActivity2 {
  public com.altano.appresource.view.titlebar.TitleBarConfig configTitleBar() { return null; }
}
