/*
 * Single Retrofit GET that fetches a table record's data source, returning the raw body as a
 * String.
 */
package com.altano.coreflow.proce.interf;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DataSourceApi {
    /**
     * 获取数据源
     */
    @GET("space-{entId}/api/information/data/datasource/{tableId}/{recodeId}")
    Observable<String> fetchDataSource(@Path("entId") String entId, @Path("tableId") String tableId, @Path("recodeId") String recordId);
}
