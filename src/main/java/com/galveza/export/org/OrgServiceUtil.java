package com.galveza.export.org;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pickers and service of the organization module (ARouter group "/organizationstructure"). The
 * pickers return the chosen items as the parcelable lists "whiteList" and "blackList" (role groups:
 * "displayScrollData").
 */
public class OrgServiceUtil {

    private static final String PATH_SERVICE = "/organizationstructure/api/orgstructure";
    private static final String PATH_ORG = "/organizationstructure/OrganizationStructureActivity";
    private static final String PATH_ROLE_GROUP = "/organizationstructure/RoleGroupActivity";
    private static final String PATH_QUICK_SELECT = "/organizationstructure/QuickSelectMember2Activity";

    public static IOrgStructureService getOrgStructureService() {
        return (IOrgStructureService) ARouter.getInstance().build(PATH_SERVICE).navigation();
    }

    /**
     * Org picker that opens on the org tree.
     */
    public static void navigateOrgPage(Context context, List whiteList, List blackList, List rangeWhiteList,
                                       List rangeBlackList, boolean isNeedAssign, boolean isFilter, boolean canCheck,
                                       boolean canCheckRole, boolean canJumpColleagues, boolean orgIsRadio,
                                       boolean isRadio, String entId, RxResultCallback callback) {
        navigateOrgPage(context, whiteList, blackList, rangeWhiteList, rangeBlackList, isNeedAssign, isFilter, canCheck,
                canCheckRole, canJumpColleagues, orgIsRadio, isRadio, false, entId, callback);
    }

    /**
     * Org picker.
     *
     * @param whiteList         items picked before, shown as selected
     * @param blackList         items excluded before
     * @param rangeWhiteList    range the user may pick from; empty for the whole space
     * @param rangeBlackList    excluded from that range
     * @param isNeedAssign      the lists are limited to what the user is assigned to see
     * @param canCheck          departments can be picked
     * @param canCheckRole      roles can be picked
     * @param canJumpColleagues the colleagues of a department can be opened and picked
     * @param orgIsRadio        only one department or role
     * @param isRadio           only one colleague
     * @param showUserGroup     open on the user group tab
     */
    public static void navigateOrgPage(Context context, List whiteList, List blackList, List rangeWhiteList,
                                       List rangeBlackList, boolean isNeedAssign, boolean isFilter, boolean canCheck,
                                       boolean canCheckRole, boolean canJumpColleagues, boolean orgIsRadio,
                                       boolean isRadio, boolean showUserGroup, String entId, RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build(PATH_ORG)
                .withBoolean("isNeedAssign", isNeedAssign)
                .withBoolean("isFilter", isFilter)
                .withBoolean("canCheck", canCheck)
                .withBoolean("canCheckRole", canCheckRole)
                .withBoolean("canJumpColleagues", canJumpColleagues)
                .withBoolean("orgIsRadio", orgIsRadio)
                .withBoolean("isRadio", isRadio)
                .withBoolean("showUserGroup", showUserGroup)
                .withString("entId", entId);
        putList(postcard, "whiteList", whiteList);
        putList(postcard, "blackList", blackList);
        putList(postcard, "rangeWhiteList", rangeWhiteList);
        putList(postcard, "rangeBlackList", rangeBlackList);
        start(context, postcard, callback);
    }

    /**
     * Role group picker.
     *
     * @param displayScrollData role groups picked before
     * @param roleGroupIds      ids of the role groups offered; empty for all
     * @param isWhiteListMode   start from displayScrollData
     */
    public static void navigateRoleGroupPage(Context context, List displayScrollData, ArrayList<String> roleGroupIds,
                                             boolean isRadio, boolean isWhiteListMode, String entId,
                                             RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build(PATH_ROLE_GROUP)
                .withStringArrayList("roleGroupIds", roleGroupIds)
                .withBoolean("isRadio", isRadio)
                .withBoolean("isWhiteListMode", isWhiteListMode)
                .withString("entId", entId);
        putList(postcard, "displayScrollData", displayScrollData);
        start(context, postcard, callback);
    }

    /**
     * Member picker for mentions, with tabs for the org, groups and roles.
     *
     * @param appId scope of the selection (the discussed record's resource key)
     */
    public static void navigateQuickSelectMemberPage(Context context, String appId, boolean hasOrg, boolean hasGroup,
                                                     boolean hasRole, String entId, RxResultCallback callback) {
        start(context, ARouter.getInstance().build(PATH_QUICK_SELECT)
                .withString("appId", appId)
                .withBoolean("hasOrg", hasOrg)
                .withBoolean("hasGroup", hasGroup)
                .withBoolean("hasRole", hasRole)
                .withString("entId", entId), callback);
    }

    @SuppressWarnings("unchecked")
    private static void putList(Postcard postcard, String key, List list) {
        if (list != null) {
            postcard.withParcelableArrayList(key, list instanceof ArrayList ? (ArrayList) list : new ArrayList(list));
        }
    }

    private static void start(Context context, Postcard postcard, RxResultCallback callback) {
        if (context instanceof FragmentActivity && callback != null) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }
}
