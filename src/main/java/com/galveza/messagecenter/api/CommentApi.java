package com.galveza.messagecenter.api;

import java.util.Map;

import p.a.s_2;

import x.a0.d;
import x.a0.e;
import x.a0.f;
import x.a0.o_2;
import x.a0.t_2;

/**
 * Comment and discussion endpoints, every one scoped by space-{entId}. deleteComments also puts
 * appId in the path instead of the query.
 */
public interface CommentApi {

    // 获取评论消息列表
    @f("space-{entId}/api/comments/msg")
    s_2<String> fetchComments(
            @x.a0.s_2("entId") String entId,
            @t_2("appId") String appId
    );

    // 删除评论消息
    @x.a0.b("space-{entId}/api/comments/msg/{appId}")
    s_2<String> deleteComments(
            @x.a0.s_2("entId") String entId,
            @x.a0.s_2("appId") String appId
    );

    // 获取讨论配置信息
    @f("space-{entId}/api2/discuss/config")
    s_2<String> fetchDiscussConfig(
            @x.a0.s_2("entId") String entId,
            @t_2("appId") String appId,
            @t_2("appType") String appType
    );

    // 发布一条讨论
    @e
    @o_2("space-{entId}/api2/discuss/msg")
    s_2<String> postDiscussMessage(
            @x.a0.s_2("entId") String entId,
            @d Map<String, String> fields
    );

}
