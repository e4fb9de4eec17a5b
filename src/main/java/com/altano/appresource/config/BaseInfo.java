/*
 * Holds the server endpoint paths the app requests as relative strings with no leading slash, plus
 * four absolute URLs that exist only after init joins them to a server base. Most paths are
 * literals, while others are built from the orgUrl, API, API2 and SAPI prefixes or from
 * ATTACH_BASE. init fills URL and the three derived URLs once, guarded by hasInit. deInit blanks
 * them and clears the guard, so a later init can rebuild them against a new base. Several
 * constants hold the same path string.
 */
package com.altano.appresource.config;

public class BaseInfo {
    /**
     * Server base set by init. It is null until init runs, and empty after init(null) or deInit.
     */
    public static String URL;
    /**
     * Absolute avatar URL prefix built by init. It ends with a slash so a further segment can be
     * appended, and it is null before init.
     */
    public static String REQ_USER_LOAD_PHOTO;
    /**
     * Built by init as URL plus /api/apk/download/. It is null before init and empty after deInit.
     */
    public static String DOWNLOAD_APK_URL;
    public static String OPERATIONNOTICE_UPDATE_H5;

    public static final String REQ_ENT_SWITCH = "sapi/sysuser/authing/switchEnt";
    public static final String REQ_GET_USER_INFO = "api2/chatuser/infobyuserid";
    public static final String REQ_GET_USER_INFO_BY_IMID = "api2/chatuser/infobyimid";
    public static final String REQ_IM_GET_TOKEN = "api2/chat/token";
    public static final String REQ_PASSWORD_RULES = "sapi/sysuser/enterprise/customPwd/rule/query";
    public static final String REQ_USERS_SWITCH = "sapi/sysuser/authing/switchUser";
    public static final String GALVEZA_VIDEO_LIVE_ANCHOR_INIT = "api2/liveshow/usersign/presenter";
    public static final String GALVEZA_VIDEO_LIVE_AUDIENCE_INIT = "api2/liveshow/usersign/audience";
    public static final String GALVEZA_VIDEO_LIVE_ATTEND = "api2/liveshow/attend";
    public static final String GALVEZA_VIDEO_LIVE_STATUS = "api2/liveshow/status";
    /**
     * Private and non-final, so it is not a compile-time constant. The attachment paths near the
     * end of the class read it during static initialization, which works only because it is
     * declared above them.
     */
    private static String ATTACH_BASE = "api/datacenter/attach/";
    public static final String REQ_SEARCH_MEMBER_BY_NODE = "service_org/orgapp/search/nodeusers";
    public static final String REQ_JOIN_ENT = "api2/user/joinenterprise";
    public static final String REQ_DISCUSS_AT = "api2/discuss/user";
    public static final String REQ_CHAT_SEARCH_DATA = "api2/chatsearch/userdepgroup";
    public static final String REQ_CHAT_ALL_DEP_GROUP = "api2/groupinfo/byuser";
    public static final String REQ_MODIFY_PASSWORD = "sapi/sysuser/authing/password";
    public static final String REQ_USER_TRUST = "api/user/trust";
    public static final String REQ_GET_PAGE_USER_TRUSTS = "sapi/organization/user/pageUserTrusts";
    public static final String REQ_USER_TRUST_CLOSE = "api/user/trust/close";
    public static final String REQ_USER_TRUST_OPEN = "api/user/trust/open";
    public static final String REQ_USER_TRUST_STATUS = "api/user/trust/status";
    public static final String REQ_TALK_DETAIL = "api2/app/info";
    public static final String REQ_USERS_ENT_INFO = "api2/user/trusters";
    /**
     * Same tail as the reply route in AiNetService, which puts it under a space-{entId} segment.
     * SPACE holds that space- prefix.
     */
    public static final String REQ_AI_REPLY = "napi/ai/assistant";
    public static final String REQ_AI_CONFIG = "napi/ai/config";
    /**
     * Relative upload path for avatars. The display URL REQ_USER_LOAD_PHOTO extends this same path
     * with show/120/120/ under the server base.
     */
    public static final String REQ_USER_UPLOAD_PHOTO = "api/user/avatar";
    /**
     * Ends with a question mark, so query parameters go directly after it with no extra separator.
     */
    public static final String APP_CONTACTS = "api2/contacts/appcontacts?";


    public static final String WORK_WORLD_GET_MSG_LIST = "api2/coterie/notice";
    private static final String WORK_WORLD_POST = "api2/coterie";
    public static final String WORK_WORLD_POST_COMMENT = "api2/coterie/comment";
    /**
     * Same string as WORK_WORLD_POST_COMMENT, but declared as its own literal, so editing one path
     * does not move the other.
     */
    public static final String WORK_WORLD_POST_COMMENT_DELETE = "api2/coterie/comment";
    /**
     * WORK_WORLD_SEND_POST, WORK_WORLD_GET_POST and WORK_WORLD_POST_DELETE all hold
     * api2/coterie/posts.
     */
    public static final String WORK_WORLD_SEND_POST = "api2/coterie/posts";
    public static final String WORK_WORLD_POST_PRAISE = "api2/coterie/praise";
    public static final String WORK_WORLD_GET_POST = "api2/coterie/posts";
    public static final String WORK_WORLD_POST_DELETE = "api2/coterie/posts";
    public static final String WORK_WORLD_UNREAD_NOTICE_COUNT = "api2/coterie/read";
    public static final String WORK_WORLD_WATCH_ACTION = "napi/coterie/saveUserAccess";
    public static final String WORK_WORLD_CHECK_USER_ACCESS = "napi/coterie/userAccess";
    public static final String WORK_WORLD_SHIELD_POST = "napi/coterie/savePosts";

    public static final String REQ_APP_CENTER_LIST = "api2/appcenter/mobileList/new";
    public static final String REQ_APP_OFFLINE_LIST = "api/user/offline/getUpdateList";
    public static final String REQ_APP_OFFLINE_STATUS = "api/user/offline/getUpdateStatus";
    public static final String REQ_APK_VERSION = "sapi/admin/apk/checkUpdate";

    public static final String REQ_APP_CENTER_SEARCH = "api2/appcenter/mobileList/search";
    public static final String REQ_DEPARTMENT_NAME = "sapi/user/organization/webchat/getOrgOrGroupName";

    public static final String WORKBENCH_MENUDETAIL_INFO = "api2/data/menu/getmenudetail";
    public static final String WORKBENCH_SEARCH = "api2/search/detail";
    public static final String WORKBENCH_SHORTCUT_MENU_INFO = "api2/data/menu/getcommonmenu/Client";
    public static final String WORKBENCH_BLUETOOTH = "api2/config/setting/LANYA";

    public static final String ROLE_GROUP_CATEGORY_LIST = "api2/role/category";
    public static final String ROLES_BY_GROUP = "api2/role/roleusers";
    public static final String ROLE_GROUP_BY_SEARCH = "api2/role/search";

    public static final String BIND_EMAIL = "sapi/sysuser/authing/email";
    public static final String BIND_PHONE = "sapi/sysuser/authing/phone/bind";

    public static final String BIND_PHONE_GET_SMS_CODE = "api2/verifycode/sms/send/phonebind";
    public static final String BIND_EMAIL_GET_CODE = "api2/verifycode/email/send/emailbind";


    public static final String VERIFY_PHONE_EMAIL_IS_BINDED = "sapi/user/register/v1/email/unique";
    public static final String VERIFY_TWO_CONTROL = "sapi/sysuser/authing/verifyTwo";
    public static final String VERIFY_TWO_GET_SMS_CODE = "api2/verifycode/sms/send/verifytwo";

    public static final String UPDATE_USER_VALUE = "sapi/sysuser/authing/info";


    public static final String MESSAGE_CENTER_SYSTEM_LIST = "api2/message/systemlists";
    public static final String MESSAGE_CENTER_SYSTEM_DELETE = "api2/message/lists";
    public static final String MESSAGE_CENTER_SYSTEM_UNREAD = "api2/message/count";


    /**
     * Contains a {userId} placeholder that must be replaced before a request is made. This class
     * does not substitute it.
     */
    public static final String GET_OTHER_SPACE_JOB = "api2/user/info/appoint/{userId}";
    public static final String GET_INFO_JOB = "api2/chatuser/sexemail";

    // 订阅号
    public static final String GET_SUBSCRIBE_SYSTEM_INFO = "api2/message/systeminfo";
    public static final String SUBSCRIBE_SYSTEM_TYPE_SETTINGS = "api2/message/systeminfo/noticeType";
    public static final String SUBSCRIBE_APP_SYSTEM_TYPE_SETTINGS = "api2/message/systeminfo/appNoticeType";
    public static final String SUBSCRIBE_SYSTEM = "api2/message/systeminfo/sys";

    public static final String MSG_DELETE = "api2/message/notice";
    public static final String MSG_READ = "api2/message/notice/readMessage";
    public static final String DATA_NOTIFY = "api2/message/notice/data";

    public static final String CHECK_ORG_CHANGE_CODE = "api2/user/contacts/GetOrgchangeRecord";
    /**
     * Prefixes for the composed paths below. Because they are static final literals, each
     * concatenation is also a compile-time constant; for example, orgUrl plus /orgapp/search/son
     * gives service_org/orgapp/search/son.
     */
    public static final String orgUrl = "service_org";
    public static final String API = "api";
    /**
     * Only a prefix: an enterprise id follows it, as in the space-{entId} routes of AiNetService.
     */
    public static final String SPACE = "space-";
    public static final String API2 = "api2";
    public static final String SAPI = "sapi";

    /*所有部门分组人员列表 */
    public static final String REQ_ORG_ALL_DPT_AND_JOB = orgUrl + "/organization/popups/nodes";
    /* 所有部门列表*/
    public static final String REQ_ORG_ALL_DPT = orgUrl + "/orgapp/tree/departments";
    /* 根据 部门&角色分组 获取列表(filter)*/
    public static final String REQ_ORG_ALL_DPT_AND_JOB_BY_FILTER = API + "/organization/mobileGetOrgNodesByRoles";
    /* 根据 get 接口获取联系人列表*/
    public static final String REQ_ORG_STRUCTURE_COLLEAGUES_FROM_SEARCH = SAPI + "/user/organization/webchat/getAppUserFilter";
    /* 获取人员列表, 根据 部门&角色 查询匹配， 返回指定格式*/
    public static final String REQ_ORG_ALL_COLLEAGUES_FROM_DPT_OR_JOB = orgUrl + "/organization/popups/users";
    /**
     * SAPI plus this path gives sapi/user/organization/webchat/getAppUserOrg.
     */
    public static final String REQ_ORG_ALL_USER = SAPI + "/user/organization/webchat/getAppUserOrg";
    /* 通过节点获取树 [公用场景] */
    public static final String REQ_ORG_TREE_BY_NODE = orgUrl + "/orgapp/search/son";
    /* 通过节点获取用户列表 [公用场景] */
    public static final String REQ_ORG_MEMBER_BY_NODE = orgUrl + "/orgapp/tree/users";
    /*搜索*/
    public static final String REQ_COLLEAGUE_SEARCH_DATA = orgUrl + "/orgapp/search/allinfo";
    public static final String REQ_CUSTOM_QRCODE_GET_CODE = "sapi/sysuser/oauth/scanlogin/uuid";
    public static final String REQ_CUSTOM_QRCODE_SUBMIT_CODE = "sapi/sysuser/scanlogin/confirm";
    public static final String REQ_CUSTOM_CHECK = "api2/user/customer/checkCustomer";
    public static final String REQ_CUSTOM_SEND_MSG = "api2/chat/message";

    /**
     * ATTACH_BASE plus upload/0/ gives api/datacenter/attach/upload/0/. Like the attachment fields
     * after it, this is not final, so it can be reassigned at run time.
     */
    public static String REQ_ATTACH_UPLOAD = ATTACH_BASE + "upload/0/";
    public static String REQ_ATTACH_UPLOAD_WRITER = "api2/qrcodes/signature";

    /**
     * Resolves to api/datacenter/attach/0/yonghuqiandao/fujian, with no trailing slash.
     */
    public static String REQ_SIGNIN_ATTACH_UPLOAD = ATTACH_BASE + "0/yonghuqiandao/fujian";
    /**
     * Resolves to api/datacenter/attach/0/. The trailing slash lets an attachment segment be
     * appended.
     */
    public static String REQ_ATTACH_DOWN = ATTACH_BASE + "0/";
    public static final String SIGNIN1 = "api/information/data/yonghuqiandao/";

    /**
     * Resolves to api2/chatsearch/userdepgroup, the same path as REQ_CHAT_SEARCH_DATA.
     */
    public static final String CONTACT_SEARCH_GROUP = API2 + "/chatsearch/userdepgroup";
    public static final String NEW_CONTACT_SEARCH = SAPI + "/user/organization/webchat/searchForUserAndTree";
    public static final String NEW_ORG_LIST = SAPI + "/user/organization/webchat/getUserAndDepts";
    public static final String POST_COMMENTS = API2 + "/discuss/msg";
    public static final String POST_VOTE = API2 + "/group/surveydetails";
    public static final String AttachUserSignWriter = API2 + "/qrcodes/usersign";

    public static final String REFRESH_TOKEN = "sapi/oauth/token";
    public static final String LOGOUT = API2 + "/user/loginout";
    public static final String GET_CHECK_ACCESS = API + "/comments/access";
    public static final String GET_COMMENT_MSG_INFO = API + "/comments/msg";
    public static final String GROUP_VOTE_SEARCH_LIST = API2 + "/group/surveysearch";
    public static final String GROUP_VOTE_LIST = API2 + "/group/survey";
    public static final String GROUP_VOTE_STATUS = API2 + "/group/surveystatus";
    public static final String GROUP_VOTE_MEMBER_LIST = API2 + "/group/surveyusers";
    public static final String VOTE_DETAIL = API2 + "/group/surveyremind";

    public static final String PAY_ORDER = API2 + "/pay/order";
    public static final String CHECK_PASSWORD = SAPI + "/sysuser/enterprise/customPwd/rule/checkPwd";
    public static final String GLOBAL_SEARCH_HISTORY = API2 + "/search/suggestion/history";
    public static final String GLOBAL_SEARCH_DELETE_SINGLE_HISTORY = API2 + "/search/suggestion/hide";
    public static final String GLOBAL_SEARCH_DELETE_ALL_HISTORY = API2 + "/search/suggestion/hideAll";
    public static final String GLOBAL_SEARCH_AUTOTEXT = API2 + "/search/suggestion/autocompletev2";

    public static final String GET_PRIVATE_GROUP_LIST = "api2/groupinfo/privategroup";
    public static final String GET_GROUPS_INFO = "api2/groupinfo/bygroupid";
    public static final String CREATE_PRIVATE_GROUP = "api2/groupinfo/group";
    /**
     * Same path as CREATE_PRIVATE_GROUP.
     */
    public static final String UPDATE_PRIVATE_GROUP = "api2/groupinfo/group";
    public static final String GET_GROUP_INVITE_DATA = "api2/groupusers/inviteCode";
    public static final String APPLY_GROUP_OWNER = "api2/group/groupowner";
    public static final String GET_USER_GROUP = "api/user/user/GetGroupLists";
    public static final String SCAN_IN_GROUP = "api2/groupusers/scan";
    public static final String REQ_GET_GROUP_MEMBER_INFO = "api2/groupusers/bygroupid";

    public static final String SEARCH_AT_MEMBER = "api2/groupusers/searchuser";
    public static final String REQ_CREATE_GROUP_SEARCH_USER = "api2/groupusers/appsearchuser";
    //member
    public static final String ADD_USER_TO_PRIVATE_GROUP = "api2/groupusers/users";
    /**
     * Same path as ADD_USER_TO_PRIVATE_GROUP.
     */
    public static final String DEL_USER_BY_PRIVATE_GROUP = "api2/groupusers/users";
    public static final String CHECK_IS_GROUP_MEMBER = "api2/groupusers/check";
    public static final String AT_MEMBER_LIST_BY_GROUP_ID = "api2/groupusers/initials";
    public static final String AT_MEMBER_LIST = "api2/groupusers/allalphabet";
    // 多文件传输
    public static final String DETAIL_FILE_TO_CHAT = "api2/chatsend/file";
    public static final String GET_FIELDS_VALUE = API + "/form/fieldStatus";

    public static final String GET_CALL_USER = "api2/user/contacts/GetCallUsers";
    public static final String GET_USER_BY_GROUP_ID = "api/user/user/getUserIdsByGroupId";
    public static final String GET_QR_CODE_S2L = "api2/widget/sysshorturl";
    /**
     * Resolves to api2/widget/sysshorturl, identical to GET_QR_CODE_S2L. GET_OLD_LONG_QRCODE uses
     * the separate widget/shorturl path.
     */
    public static final String GET_QR_CODE_L2S = API2 + "/widget/sysshorturl";

    //微应用应用详情
    public static final String GET_CHAT_APPINFO = "api2/chat/appinfo";

    //二维码
    public static final String GET_QRCODE_CONFIG = "api2/qrcodes/config";
    public static final String GET_OLD_LONG_QRCODE = "api2/widget/shorturl";
    public static final String GET_QRCODE_SCHEMA_FIELDS = "api/datacenter/table/simpleSchema";

    /**
     * Makes init apply a base URL only once. Only deInit resets it.
     */
    private static boolean hasInit = false;

    /**
     * Each derived URL is server_url followed by a path that begins with a slash, so a base S
     * gives S/api/user/avatar/show/120/120/. A base that already ends in a slash yields a doubled
     * slash. A null server_url becomes an empty base, so the derived URLs are left as
     * root-relative paths such as /api/apk/download/.
     */
    public static void init(String server_url) {
        // Returning early keeps the first base even when a different server_url is passed. To
        // switch servers, call deInit first.
        if (hasInit) return;
        URL = server_url;
        if (URL == null) {
            URL = "";
        }
        REQ_USER_LOAD_PHOTO = URL + "/api/user/avatar/show/120/120/";
        DOWNLOAD_APK_URL = URL + "/api/apk/download/";
        OPERATIONNOTICE_UPDATE_H5 = URL + "/api2/home/message/mobile";
        hasInit = true;
    }

    /**
     * Sets the four URL fields to empty strings rather than back to null, and clears hasInit so
     * the next init rebuilds them. The relative path constants are left unchanged.
     */
    public static void deInit() {
        URL = "";
        REQ_USER_LOAD_PHOTO = "";
        DOWNLOAD_APK_URL = "";
        OPERATIONNOTICE_UPDATE_H5 = "";
        hasInit = false;
    }
}
