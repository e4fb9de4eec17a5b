/*
 * Declares two Retrofit GET endpoints for localization, both returning the raw response text. One
 * lists the available languages, and the other returns the strings for the language tag sent as
 * the lang query parameter.
 */
package com.altano.appresource.proce.interf;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    String REQ_I18N_CONFIG_LIST = "sapi/user/langfit/configList";
    String REQ_LOCALE_CONFIG = "napi/lang/xml";

    /**
     * 获取语言列表
     */
    @GET(REQ_I18N_CONFIG_LIST)
    Observable<String> getI18nConfigList();


    /**
     * 获取语言数据
     */
    @GET(REQ_LOCALE_CONFIG)
    Observable<String> getLocaleConfig(
            @Query("lang") String language
    );


}
