/*
 * Retrofit declarations for the search-suggestion endpoints: history, autocomplete, hiding all
 * history, and hiding one keyword. Each one fills the entId path segment from orgCode, sends a
 * GET, and returns the body as an unparsed String Observable.
 */
package com.galveza.component.globalsearch.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchSuggestionApi {
    @GET("space-{entId}/api2/search/suggestion/history")
    Observable<String> getSearchHistory(@Path("entId") String orgCode);

    @GET("space-{entId}/api2/search/suggestion/autocompletev2")
    Observable<String> getSuggestions(@Path("entId") String orgCode, @Query("text") String content);

    @GET("space-{entId}/api2/search/suggestion/hideAll")
    Observable<String> clearSearchHistory(@Path("entId") String orgCode);

    @GET("space-{entId}/api2/search/suggestion/hide")
    Observable<String> deleteSearchHistory(@Path("entId") String orgCode, @Query("keyword") String content);
}
