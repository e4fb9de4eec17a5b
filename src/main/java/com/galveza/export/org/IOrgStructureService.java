/*
 * Declares the org module's provider, reached through OrgServiceUtil.getOrgStructureService by its
 * ARouter path. The Observable methods load a space's users, its org tree and search results. The
 * plain methods convert between saved white and black list data and the display lists the pickers
 * show. putIntoWhiteList hands missing colleague and department names back through an
 * OrgDataChangeListener.
 */
package com.galveza.export.org;

import android.os.Parcelable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ORGUser;
import com.galveza.organizationstructure.models.NewOrgTreeEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Provider /organizationstructure/api/orgstructure: org data and the conversion between a saved
 * org selection (white list, black list) and its display list.
 */
public interface IOrgStructureService extends IProvider {

    Observable<List<ORGUser>> getAllUserWithOrg(String spaceId);

    Observable<NewOrgTreeEntity> getContactNewOrgData(String spaceId, long nodeId, int start, int page);

    Observable<List> getColleagueNewSearchData(String spaceId, String text, long roleId, boolean onlyDisplayIsStaff, int start, int page);

    Observable<List> getColleagueSearchDataWithGroup(String spaceId, String keyWord, boolean onlyDisplayIsStaff, boolean isOnlySearchGroup, boolean showInstallGroup);

    Observable<String> getDepartMentName(String spaceId, String uuid, String pageType);

    List<Object> getDisplayList(String value);

    /**
     * One overload takes a fastjson JSONObject and gives plain objects; the String overload below
     * gives Parcelables, the form OrgServiceUtil passes to the pickers as "whiteList" and
     * "blackList".
     */
    List<Object> parseWhiteList(JSONObject whiteListData);

    List<Object> parseBlackList(JSONObject blackListDisplayData);

    List<Parcelable> parseWhiteList(String whiteListData);

    List<Parcelable> parseBlackList(String blackListDisplayData);

    void putIntoWhiteList(OrgDataChangeListener listener, List whiteDisplayList, List blackDisplayList);

    String getDisplayValue(List list);

    String toORGString(List datas, String keyId, String keyName);

    /**
     * The return type is written out in full because fastjson's JSONObject is imported under the
     * same simple name.
     */
    org.json.JSONObject toORGJSON(List datas, String keyId, String keyName);

    String parseDefValueForCustom(String key);

    Object parseElement(JSONObject jsonObj);

    /**
     * blackDisplayData has the shape parseBlackListToMap returns, so its result can be passed
     * straight in.
     */
    void addBlackToDisplayList(List<Object> displayList, Map<String, List<Object>> blackDisplayData);

    Map<String, List<Object>> parseBlackListToMap(JSONObject blackListDisplayData);

    String getAppointId(List<Object> displayList);

    /**
     * Drops the cached org users, e.g. after a space switch or logout.
     */
    void cleanCacheOrg();
}
