/*
 * Fetches mobile print templates through Retrofit. One GET serves a form record, keyed by app,
 * table and record ids, and one serves a workflow node, keyed by workflow, instance and node ids;
 * both return the body as a String.
 */
package com.altano.coreflow.proce.interf;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DataPrintApi {
    /**
     * 获取应用打印模板
     */
    @GET("space-{entId}/api2/data/mobileprinter/dFDetailPrint/{appId}/{tableId}/{recordId}")
    Observable<String> getDetailPrint(@Path("entId") String entId, @Path("appId") String appId, @Path("tableId") String tableId, @Path("recordId") String recordId);

    /**
     * 获取流程打印模板
     */
    @GET("space-{entId}/api2/data/mobileprinter/wFDetailPrint/{workflowId}/{instanceId}/{nodeId}")
    Observable<String> getWorkflowPrint(@Path("entId") String entId, @Path("workflowId") String workflowId, @Path("instanceId") String instanceId, @Path("nodeId") String nodeId);
}
