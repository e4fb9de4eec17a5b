package com.galveza.qy_portal.api;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.f;
import x.a0.k_2;
import x.a0.o_2;
import x.a0.p_2;
import x.a0.t_2;
import x.a0.u_2;

/**
 * Portal endpoints. Every path except makeAllRead starts with space-{entId}, and those methods
 * take entId as their first argument. All responses are declared as String and parsed by the
 * callers.
 */
public interface PortalApi {
    /**
     * 获取启用的门户
     * @param entId
     * @param client
     * @return
     */
    @f("space-{entId}/api2/portal/item/use")
    public s_2<String> useItem(
            @x.a0.s_2("entId") String entId,
            @t_2("client")String client
    );

    /**
     * 切换到指定版本的portal
     * @param entId
     * @param params
     * @return
     */
    @f("space-{entId}/api2/portal/portaldata")
    public s_2<String> getPortalData(@x.a0.s_2("entId") String entId,
                                     @u_2 Map<String, String> params);

    /**
     * The body is passed through as given, so callers must encode it as form data to match the
     * declared Content-Type header.
     */
    @k_2({"Content-Type: application/x-www-form-urlencoded",
            "Accept: application/json"})
    @p_2("api2/portal/component/makeallread")
    public s_2<String> makeAllRead(@x.a0.a RequestBody body);

    /**
     * 获取待办应用
     * @param entId
     * @param params
     * @return
     */
    @f("space-{entId}/api2/portal/component/todo")
    public s_2<String> getTodo(@x.a0.s_2("entId") String entId,
                               @u_2 Map<String, String> params);

    /**
     * 获取快捷入口应用数据
     * @param entId
     * @param id
     * @return
     */
    @f("space-{entId}/api2/portal/component/access")
    public s_2<String> getAccess(@x.a0.s_2("entId") String entId,
                                 @t_2("id") String id);

    /**
     * 工作计划
     * @param entId
     * @param params
     * @return
     */
    @f("space-{entId}/api2/portal/component/work")
    public s_2<String> getWork(@x.a0.s_2("entId") String entId,
                               @u_2 Map<String, String> params);

    /**
     * 获取最新的消息通知数据
     * @param entId
     * @param params
     * @return
     */
    @f("space-{entId}/api2/portal/component/newmessage")
    public s_2<String> getNewMessage(@x.a0.s_2("entId") String entId,
                                     @u_2 Map<String, String> params);

    /**
     * 切换门户
     * @param entId
     * @param params
     * @return
     */
    @o_2("space-{entId}/api2/portal/index/switch")
    public s_2<String> switchPortal(@x.a0.s_2("entId") String entId,
                                    @u_2 Map<String, String> params);

    /**
     * 获取应用组件数据
     * @param entId
     * @param id
     * @return
     */
    @f("space-{entId}/api2/portal/component/appcontent")
    public s_2<String> getAppContent(@x.a0.s_2("entId")String entId,
                                     @t_2("id")String id);
}
