/*
 * Builds Retrofit calls against full URLs. Each public method gets an Api implementation from
 * RetrofitManager. It turns RequestParams into query parameters for GET or a form-encoded body for
 * POST, PUT and DELETE, and returns the Observable. The Observable sends nothing until it is
 * subscribed, for example through Rx.req.
 */
package com.altano.base.httplib.rx;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.param.RequestParams;

import io.reactivex.Observable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Requests to a full URL through the shared client: GET carries the params as query string,
 * POST/PUT/DELETE as a form body. Each returns the reply body as a String.
 */
public class RxHttpManager {

    interface Api {
        @GET
        Observable<String> get(@Url String url);

        @POST
        Observable<String> post(@Url String url, @Body RequestBody body);

        @PUT
        Observable<String> put(@Url String url, @Body RequestBody body);

        @HTTP(method = "DELETE", hasBody = true)
        Observable<String> delete(@Url String url, @Body RequestBody body);
    }

    /**
     * Asks RetrofitManager for an Api implementation on every request.
     */
    private static Api api() {
        return RetrofitManager.create(Api.class);
    }

    public static Observable<String> get(String url, RequestParams params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A url that HttpUrl cannot parse is passed on as given and its params are dropped; with
        // null params there is nothing to append.
        if (httpUrl == null || params == null) {
            return api().get(url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (String[] param : params.entries()) {
            // addQueryParameter percent-encodes and appends. A key repeated through
            // RequestParams.add appears twice, as in ?id=1&id=2, and any query already in url is
            // kept.
            builder.addQueryParameter(param[0], param[1]);
        }
        return api().get(builder.build().toString());
    }

    public static Observable<String> post(String url, RequestParams params) {
        return api().post(url, formBody(params));
    }

    public static Observable<String> put(String url, RequestParams params) {
        return api().put(url, formBody(params));
    }

    public static Observable<String> delete(String url, RequestParams params) {
        return api().delete(url, formBody(params));
    }

    /**
     * Null params give an empty form, so POST, PUT and DELETE still send a zero-length body.
     */
    private static RequestBody formBody(RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String[] param : params.entries()) {
                // FormBody.Builder URL-encodes each pair and keeps the RequestParams order.
                builder.add(param[0], param[1]);
            }
        }
        return builder.build();
    }
}
