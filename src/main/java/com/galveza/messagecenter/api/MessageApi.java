package com.galveza.messagecenter.api;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.c;
import x.a0.e;
import x.a0.f;
import x.a0.h_2;
import x.a0.k_2;
import x.a0.o_2;
import x.a0.p_2;
import x.a0.t_2;

/**
 * Paths that start with space-{entId} need entId filled in. The rest carry no space segment and
 * take no entId in the path.
 */
public interface MessageApi {

    // 全局服务器地址
    @f("napi/global/server")
    s_2<String> fetchGlobalServer();

    @f("space-{entId}/api2/message/count")
    s_2<String> fetchMessageCount(@x.a0.s_2("entId") String entId);

    /**
     * created_time is sent under the bracketed key condition[created_time]. page and limit are
     * ints here, unlike the String limit in fetchMessageLists.
     */
    @f("space-{entId}/api2/message/systemlists")
    s_2<String> fetchSystemMessages(
            @x.a0.s_2("entId") String entId,
            @t_2("page") int page,
            @t_2("limit") int limit,
            @t_2("condition[created_time]") String ts
    );

    @f("space-{entId}/api2/chatuser/infobyimid")
    s_2<String> fetchChatUserInfo(
            @x.a0.s_2("entId") String entId,
            @t_2("imuserId") String userId
    );

    /**
     * typeId is sent under condition[0], a positional bracket key rather than a named one.
     */
    @f("space-{entId}/api2/message/systeminfo")
    s_2<String> fetchSystemInfo(
            @x.a0.s_2("entId") String entId,
            @t_2("sysId") String sysId,
            @t_2("condition[0]") String typeId
    );

    /**
     * This path has no space-{entId} prefix, so entId is sent as a form field together with appId,
     * sysId and action.
     */
    @e
    @o_2("api2/message/subscribe")
    s_2<String> subscribeApp(
            @c("appId") String appId,
            @c("sysId") String sysId,
            @c("action") String action,
            @c("entId") String entId
    );

    //获取一条消息列表详情
    @f("api2/message/lists")
    s_2<String> fetchMessageLists(
            @t_2("from") String from,
            @t_2("systemId") String systemId,
            @t_2("limit") String limit,
            @t_2("start") String start,
            @t_2("conditions") String conditions
    );

    /**
     * The declared headers mark the body as JSON, so the RequestBody passed in has to be
     * serialized to match.
     */
    @k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o_2("space-{entId}/api2/message/systeminfo/sys")
    s_2<String> updateSystemInfo(
            @x.a0.s_2("entId") String entId,
            @x.a0.a RequestBody body
    );

    //删除一条或多条消息列表
    @h_2(hasBody = true, method = "DELETE", path = "api2/message/lists")
    s_2<String> deleteMessageLists(
            @x.a0.a RequestBody body
    );

    //清空一条系统消息的消息列表
    @x.a0.b("space-{entId}/api2/message/lists")
    s_2<String> deleteMessages(
            @x.a0.s_2("entId") String entId,
            @t_2("from") String from,
            @t_2("systemId") String systemId
    );

    // 更新一个应用的提示方式
    @k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o_2("space-{entId}/api2/message/systeminfo/appNoticeType")
    s_2<String> updateAppNoticeType(
            @x.a0.s_2("entId") String entId,
            @x.a0.a RequestBody body
    );

    /**
     * This uses the same api2/message/lists path as the fetch and delete calls. It has no entId,
     * so the space is not part of the URL.
     */
    @p_2("api2/message/lists")
    s_2<String> updateMessageLists(
            @x.a0.a RequestBody body
    );

    @k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o_2("space-{entId}/api2/message/systeminfo/noticeType")
    s_2<String> updateNoticeType(
            @x.a0.s_2("entId") String entId,
            @x.a0.a RequestBody body
    );

}
