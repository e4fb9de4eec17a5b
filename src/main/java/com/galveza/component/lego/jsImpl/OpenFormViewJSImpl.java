/*
 * Handles the JS call openFormView by opening a page. A non-empty link goes to the app-center jump
 * service. Otherwise appType picks an InfoParam or FlowParam navigation built from appId and
 * entId.
 */
package com.galveza.component.lego.jsImpl;

import android.text.TextUtils;

import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

@Deprecated
public class OpenFormViewJSImpl extends JsTemplateAbsImpl {

  @Override
  public void jsToNative() {
    String appId = data.optString("appId");
    String appName = data.optString("appName");
    String appType = data.optString("appType");
    String entId = data.optString("entId");
    String link = data.optString("link");
    // The link wins over every other field. When it is empty and appType is neither "information"
    // nor "workflow", nothing happens and no callback is sent.
    if (!TextUtils.isEmpty(link)) {
      RouterServiceUtil.getAppCenterJumpService().activityJump(context, link, "");
    } else {
      if ("information".equals(appType)) {
        InfoParam baseAppParam = new InfoParam(jsEntity.getContext(), appId);
        baseAppParam.setEntId(entId);
        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(baseAppParam, "");
      } else if ("workflow".equals(appType)) {
        FlowParam baseAppParam = new FlowParam(jsEntity.getContext(), appId);
        baseAppParam.setEntId(entId);
        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(baseAppParam, "");
      }
    }
  }

  @Override
  public String getJSName() {
    return "openFormView";
  }
}
