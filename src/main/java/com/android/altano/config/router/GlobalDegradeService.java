/*
 * Handles routes that ARouter cannot resolve by showing a long toast chosen from the route's
 * group, and stays silent for paths shaped like an API service lookup. The class is itself
 * registered as a route so that ARouter can find it as its degrade service, and init does nothing.
 */
package com.android.altano.config.router;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.android.altano.R;
import com.altano.appresource.util.ToastUtil;
import com.galveza.export.dashboard.DashboardServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;

import java.util.regex.Pattern;

@Route(
        path = "/unsupport/support"
)
public class GlobalDegradeService implements DegradeService {
  @Override public void onLost(Context context, Postcard postcard) {
    // Paths of the form /<letters>/api/<word characters>, such as /dashboard/api/query, return
    // without any toast.
    if(Pattern.matches("/[a-zA-Z]+/api/\\w+",postcard.getPath())){
      return;
    }
    String group = postcard.getGroup();
    // A route without a group cannot be sorted into a case, so the generic route-error message is
    // shown.
    if (TextUtils.isEmpty(group)) {
      ToastUtil.getInstance().showLongToast(R.string.qy_resource_error_router_path);
      return;
    }
    boolean uaSupport = false;
    // The group gets a leading slash before it is compared, so the group dashboard becomes
    // /dashboard and takes that case.
    String routerGroup = "/" + group;
    switch (routerGroup) {
      // For the file image and dashboard groups, support depends on whether the exported service
      // is present.
      case "/fileImagePath":
        uaSupport= FileImageServiceUtil.getFileImageJumpService()!=null;
        break;
      case "/dashboard":
        uaSupport= DashboardServiceUtil.getDashboardService()!=null;
        break;
      // The bluetooth and coreflow groups get their own messages and return here, and any other
      // group gets the generic route-error message.
      case "/bluetooth":
        ToastUtil.getInstance().showLongToast(R.string.qy_resource_unfound_bluetooth_plugin);
        return;
      case "/coreflow":
        ToastUtil.getInstance().showLongToast(R.string.qy_resource_umsupport_native_form);
        return;
      default:
        ToastUtil.getInstance().showLongToast(R.string.qy_resource_error_router_path);
        return;
    }

    if(uaSupport){
      ToastUtil.getInstance().showLongToast(R.string.qy_resource_error_router_path);
      return;
    }

    ToastUtil.getInstance().showLongToast(R.string.qy_resource_error_router_path);
  }

  @Override public void init(Context context) {
  }
}
