/*
 * Bridges the JS call showOrgSelector to the native organisation picker and returns the picked
 * entries to JS. jsToNative turns display and type into picker flags, parses preselected and
 * allowed/blocked lists from the request, and opens the picker with handleResult as its result
 * listener. On an OK result, resultCallback stores the chosen white and black lists in the org
 * service. It then derives a parent id and display text and sends the JSON built by toORGJSON
 * through callBack.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.export.org.OrgServiceUtil;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
public class OrgJSImpl extends JsTemplateAbsImpl {

  /**
   * Results other than RESULT_OK are dropped, so a cancelled picker never calls back to JS.
   */
  private void handleResult(RxResultInfo resultInfo) {
    if (resultInfo.getResultCode() == Activity.RESULT_OK) {
      resultCallback(resultInfo);
    }
  }

  private void resultCallback(RxResultInfo resultInfo) {
    if (Activity.RESULT_OK == resultInfo.getResultCode()) {
      Intent inIntent = resultInfo.getData();
      ArrayList whiteListBack = new ArrayList<>();
      ArrayList whiteList = new ArrayList<>();
      ArrayList blackList = new ArrayList<>();
      // Each list keeps its empty default when the intent lacks that extra, so the later service
      // calls never get null from here.
      if (inIntent.getParcelableArrayListExtra("whiteList") != null) {
        whiteList = inIntent.getParcelableArrayListExtra("whiteList");
      }
      if (inIntent.getParcelableArrayListExtra("blackList") != null) {
        blackList = inIntent.getParcelableArrayListExtra("blackList");
      }
      whiteListBack.addAll(whiteList);
      OrgServiceUtil.getOrgStructureService()
          .putIntoWhiteList(null, whiteListBack, blackList);

      // The parent id comes only from the first white-list entry. A colleague gives its parent id
      // and an org node gives its parent as a string. An empty list or any other entry type leaves
      // it empty.
      String parentId = "";
      if (!whiteListBack.isEmpty()) {
        Object colleague = whiteListBack.get(0);
        if (colleague instanceof OrgColleaguesEntity) {
          parentId = ((OrgColleaguesEntity) colleague).getParentId();
        } else if (colleague instanceof OrganizationStructureEntity) {
          parentId = String.valueOf(((OrganizationStructureEntity) colleague).getParent());
        }
      }
      String value = OrgServiceUtil.getOrgStructureService()
          .getDisplayValue(whiteListBack);
      try {
        JSONObject json = OrgServiceUtil.getOrgStructureService()
            .toORGJSON(whiteListBack, value, parentId);
        callBack.onCallback(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void jsToNative() {
    int singleChoice;
    boolean isOrg;
    boolean isMember;
    boolean isRole = false;
    boolean isGroup = false;
    int isName;


    ArrayList selectWhiteList = new ArrayList<>();
    ArrayList selectBlackList = new ArrayList<>();
    ArrayList whiteList = new ArrayList<>();
    ArrayList blackList = new ArrayList<>();

    String spaceId = data.optString("spaceId");

    String display = data.optString("display");
    String type = data.optString("type");
    if (TextUtils.isEmpty(display)) {
      display = "member";
    }
    boolean isAdmin = data.optBoolean("isAccess", false);
    // An empty display defaults to member. Only "role" gives multi-select (singleChoice 0); every
    // other display is single-select. For example, display "member" with type "radio" turns off
    // org and member and turns on group, while any non-radio type keeps org and member on.
    switch (display) {
      case "role":
        if ("radio".equals(type)) {
          singleChoice = 0;
          isOrg = true;
          isMember = true;
          isRole = true;
        } else {
          singleChoice = 0;
          isOrg = true;
          isMember = true;
        }
        break;
      default:
        if ("radio".equals(type)) {
          singleChoice = 1;
          isOrg = false;
          isMember = false;
          isGroup = true;
        } else {
          singleChoice = 1;
          isOrg = true;
          isMember = true;
        }
        break;
    }
    // isName is 1 only for display "name" or "member", including the member default applied when
    // display was empty.
    isName = "name".equals(display) || "member"
        .equals(display) ? 1 : 0;

    JSONObject selectedObj = data.optJSONObject("selected");
    JSONObject orgObj = null;
    if (selectedObj != null) {
      orgObj = selectedObj.optJSONObject("real");
    }

    if (orgObj != null) {
      selectWhiteList
          .addAll(OrgServiceUtil.getOrgStructureService().parseWhiteList(orgObj.optString("orgs")));
      selectBlackList.addAll(
          OrgServiceUtil.getOrgStructureService().parseBlackList(orgObj.optString("blacklist")));
    }

    whiteList.addAll(
        OrgServiceUtil.getOrgStructureService().parseWhiteList(data.optString("whiteList")));
    blackList
        .addAll(OrgServiceUtil.getOrgStructureService().parseBlackList(data.optString("blackList")));

    // The choose option shows only for name or member display, and only when at least one of the
    // allowed or blocked lists is empty.
    boolean isShowChoose = isName != 0 && (whiteList.isEmpty() || blackList.isEmpty());

    OrgServiceUtil.navigateOrgPage(context, selectWhiteList, selectBlackList, whiteList, blackList, isAdmin, true, isOrg,
        isMember, singleChoice == 1, isRole, isGroup, isShowChoose, spaceId, resultInfo -> handleResult(resultInfo));
  }

  @Override
  public String getJSName() {
    return "showOrgSelector";
  }
}
