/*
 * Retrofit GET calls for AI replies and AI config, each placed under a space-{entId} path and
 * emitting String results as RxJava Observables.
 */
package com.altano.appresource.config;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AiNetService {

    @GET("space-{entId}/napi/ai/assistant")
    Observable<String> getReply(@retrofit2.http.Path("entId") String entId, @Query("text") String question);

    @GET("space-{entId}/napi/ai/config")
    Observable<String> getAiConfig(@retrofit2.http.Path("entId") String entId);
}
