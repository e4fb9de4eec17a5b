package com.galveza.sealmanager.inter;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.c;
import x.a0.e;
import x.a0.h_2;
import x.a0.k_2;
import x.a0.o_2;
import x.a0.p_2;
import x.a0.u_2;

/**
 * Every path begins with the space-{entId} segment, so each method takes entId as its first
 * argument.
 */
public interface DataflowService {

  @o_2("space-{entId}/sapi/designer/dataflow")
  s_2<String> postDataflow(@x.a0.s_2("entId") String entId, @x.a0.a RequestBody body);

  /**
   * The query fixes platform to mobile, so callers supply only entId and the request body.
   */
  @o_2("space-{entId}/sapi/designer/dataflow/list?platform=mobile")
  s_2<String> listDataflow(@x.a0.s_2("entId") String entId, @x.a0.a RequestBody body);

  /**
   * tableId, appId and recordId travel as form fields in the DELETE body, which is why hasBody is
   * true.
   */
  @e
  @k_2("Content-Type:application/x-www-form-urlencoded")
  @h_2(method = "DELETE", path = "space-{entId}/napi/form/information", hasBody = true)
  s_2<String> deleteFormInformation(@x.a0.s_2("entId") String entId, @c("tableId") String tableId, @c("appId") String appId, @c("recordId") String recordId);

  @p_2("space-{entId}/api2/workflow/instance_node_datacenter/{workflowId}/{instanceId}/{nodeId}")
  s_2<String> updateInstanceNodeData(
      @x.a0.s_2("entId") String entId,
      @x.a0.s_2("workflowId") String workflowId,
      @x.a0.s_2("instanceId") String instanceId,
      @x.a0.s_2("nodeId") String nodeId,
      @u_2 Map<String, String> payload);
}
