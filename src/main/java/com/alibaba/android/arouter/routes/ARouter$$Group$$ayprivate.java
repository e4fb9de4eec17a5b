/*
 * Fills a caller-supplied route map with the twenty routes of the ayprivate group, nineteen
 * activities and one provider. Each entry maps a mixed-case path key to a RouteMeta built from the
 * route type, the destination class, a lowercase path, the group string ayprivate, no
 * parameter-type map, priority -1 and extra -2147483648, which equals Integer.MIN_VALUE.
 * Registration only adds to the map, so calling loadInto twice just rewrites the same twenty keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_ayprivate.AccountInfoActivity;
import com.galveza.component_ayprivate.AccountSettingsActivity;
import com.galveza.component_ayprivate.AyPrivacyActivity;
import com.galveza.component_ayprivate.AyPrivateServiceImpl;
import com.galveza.component_ayprivate.BindPhoneActivity;
import com.galveza.component_ayprivate.ColleagueDetailActivity;
import com.galveza.component_ayprivate.ComplaintActivity;
import com.galveza.component_ayprivate.ExtraInfoActivity;
import com.galveza.component_ayprivate.MineSpaceActivity;
import com.galveza.component_ayprivate.ModifyPasswordActivity;
import com.galveza.component_ayprivate.MoreInformationActivity;
import com.galveza.component_ayprivate.OauthAccountActivity;
import com.galveza.component_ayprivate.OtherSpaceActivity;
import com.galveza.component_ayprivate.QrcodeShowActivity;
import com.galveza.component_ayprivate.SwitchAccountActivity;
import com.galveza.component_ayprivate.SwitchEntActivity;
import com.galveza.component_ayprivate.TradePurseActivity;
import com.galveza.component_ayprivate.TwoValidateActivity;
import com.galveza.component_ayprivate.aboutqycloud.AboutGalveZaVersionUpdateActivity;
import com.galveza.component_ayprivate.aboutqycloud.AboutQYSystemUpdatePromptActivity;

import java.util.Map;

/**
 * Implements IRouteGroup so every ayprivate route is loaded in one call; the class holds no state
 * of its own.
 */
public class ARouter$$Group$$ayprivate implements IRouteGroup {
  /**
   * Each put is independent of the others and all twenty keys differ, so the order of the calls
   * has no effect on the resulting map.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Unlike the other entries, the stored path does not spell the key: the key names
    // AboutGalveZaVersionUpdateActivity while the path names aboutqycloudversionupdateactivity, so
    // only the key matches lookups in this map.
    atlas.put("/ayprivate/AboutGalveZaVersionUpdateActivity", RouteMeta.build(RouteType.ACTIVITY, AboutGalveZaVersionUpdateActivity.class, "/ayprivate/aboutqycloudversionupdateactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/AboutQYSystemUpdatePromptActivity", RouteMeta.build(RouteType.ACTIVITY, AboutQYSystemUpdatePromptActivity.class, "/ayprivate/aboutqysystemupdatepromptactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/AccountInfoActivity", RouteMeta.build(RouteType.ACTIVITY, AccountInfoActivity.class, "/ayprivate/accountinfoactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/AccountSettingsActivity", RouteMeta.build(RouteType.ACTIVITY, AccountSettingsActivity.class, "/ayprivate/accountsettingsactivity", "ayprivate", null, -1, -2147483648));
    // The key and the class differ in word order: the key AccountSwitchActivity leads to
    // SwitchAccountActivity, and callers use the key.
    atlas.put("/ayprivate/AccountSwitchActivity", RouteMeta.build(RouteType.ACTIVITY, SwitchAccountActivity.class, "/ayprivate/accountswitchactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/AyPrivacyActivity", RouteMeta.build(RouteType.ACTIVITY, AyPrivacyActivity.class, "/ayprivate/ayprivacyactivity", "ayprivate", null, -1, -2147483648));
    // This is the only PROVIDER in the group; requesting this path yields an AyPrivateServiceImpl
    // instance rather than starting a screen.
    atlas.put("/ayprivate/AyPrivateApiService", RouteMeta.build(RouteType.PROVIDER, AyPrivateServiceImpl.class, "/ayprivate/ayprivateapiservice", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/BindPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/ayprivate/bindphoneactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/ColleagueDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ColleagueDetailActivity.class, "/ayprivate/colleaguedetailactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/ComplaintActivity", RouteMeta.build(RouteType.ACTIVITY, ComplaintActivity.class, "/ayprivate/complaintactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/ExtraInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ExtraInfoActivity.class, "/ayprivate/extrainfoactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/MineSpaceActivity", RouteMeta.build(RouteType.ACTIVITY, MineSpaceActivity.class, "/ayprivate/minespaceactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/ModifyPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPasswordActivity.class, "/ayprivate/modifypasswordactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/MoreInformationActivity", RouteMeta.build(RouteType.ACTIVITY, MoreInformationActivity.class, "/ayprivate/moreinformationactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/OauthAccountActivity", RouteMeta.build(RouteType.ACTIVITY, OauthAccountActivity.class, "/ayprivate/oauthaccountactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/OtherSpaceActivity", RouteMeta.build(RouteType.ACTIVITY, OtherSpaceActivity.class, "/ayprivate/otherspaceactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/QrcodeShowActivity", RouteMeta.build(RouteType.ACTIVITY, QrcodeShowActivity.class, "/ayprivate/qrcodeshowactivity", "ayprivate", null, -1, -2147483648));
    // SwitchEntActivity is a route separate from AccountSwitchActivity above; the two keys lead to
    // different classes.
    atlas.put("/ayprivate/SwitchEntActivity", RouteMeta.build(RouteType.ACTIVITY, SwitchEntActivity.class, "/ayprivate/switchentactivity", "ayprivate", null, -1, -2147483648));
    atlas.put("/ayprivate/TradePurseActivity", RouteMeta.build(RouteType.ACTIVITY, TradePurseActivity.class, "/ayprivate/tradepurseactivity", "ayprivate", null, -1, -2147483648));
    // Last of the twenty entries; like every key here it keeps the /ayprivate/ prefix that matches
    // the group string passed to RouteMeta.build.
    atlas.put("/ayprivate/TwoValidateActivity", RouteMeta.build(RouteType.ACTIVITY, TwoValidateActivity.class, "/ayprivate/twovalidateactivity", "ayprivate", null, -1, -2147483648));
  }
}
