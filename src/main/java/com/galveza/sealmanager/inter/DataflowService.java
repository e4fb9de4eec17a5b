/*
 * Declares Retrofit endpoints for dataflow designer calls, form record deletion and workflow node
 * data updates. Each call is scoped by an enterprise id, which is substituted into the
 * space-{entId} path segment. Each call returns the raw response body as an Observable of String,
 * and the request starts when a caller subscribes.
 */
package com.galveza.sealmanager.inter;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface DataflowService {

  @POST("space-{entId}/sapi/designer/dataflow")
  Observable<String> postDataflow(@retrofit2.http.Path("entId") String entId, @retrofit2.http.Body RequestBody body);

  /**
   * The platform=mobile flag is written into the path string, so every list call sends it along
   * with the body the caller supplies.
   */
  @POST("space-{entId}/sapi/designer/dataflow/list?platform=mobile")
  Observable<String> listDataflow(@retrofit2.http.Path("entId") String entId, @retrofit2.http.Body RequestBody body);

  @FormUrlEncoded
  @Headers("Content-Type:application/x-www-form-urlencoded")
  @HTTP(method = "DELETE", path = "space-{entId}/napi/form/information", hasBody = true)
  Observable<String> deleteFormInformation(@retrofit2.http.Path("entId") String entId, @Field("tableId") String tableId, @Field("appId") String appId, @Field("recordId") String recordId);

  /**
   * The payload map is not sent as a body; each entry becomes a name=value URL query parameter of
   * the PUT.
   */
  @PUT("space-{entId}/api2/workflow/instance_node_datacenter/{workflowId}/{instanceId}/{nodeId}")
  Observable<String> updateInstanceNodeData(
      @retrofit2.http.Path("entId") String entId,
      @retrofit2.http.Path("workflowId") String workflowId,
      @retrofit2.http.Path("instanceId") String instanceId,
      @retrofit2.http.Path("nodeId") String nodeId,
      @QueryMap Map<String, String> payload);
}
