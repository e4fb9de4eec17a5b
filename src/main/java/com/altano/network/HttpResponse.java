/*
 * Turns a JSON string from a Retrofit RxJava call into typed success or error callbacks for
 * subclasses to override. onNext accepts only a body whose status is 1000000 and converts its data
 * field into T. Every other outcome, including HTTP errors arriving through onError, ends in
 * onErrorMap or in the timeout or unauthorized hooks, and these feed onErrorHandler. Error text
 * comes from the body's message field, or else from a resource id supplied by RetrofitManager's
 * builder, with a built-in fallback.
 */
package com.altano.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.RetrofitManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import retrofit2.HttpException;

/**
 * Subscriber for JSON string responses. Bind T in a subclass, for example new
 * HttpResponse<Foo>(ctx){}, because onNext reads T from the generic superclass; a raw subclass
 * gets the data as parsed.
 */
public class HttpResponse<T> implements Observer<String> {

  private Context mContext;

  public HttpResponse(Context context) {
    mContext = context;
  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  public void onNextHandler(T response) {

  }

  /**
   * The default drops the status and delegates to the one-argument form, so a subclass may
   * override whichever form it needs.
   */
  public void onErrorHandler(int status, String message) {
    onErrorHandler(message);
  }

  public void onErrorHandler(String message) {

  }

  public void onCompletedHandler() {

  }

  @Override
  public void onComplete() {
    onCompletedHandler();
  }

  @Override
  public final void onError(Throwable e) {
    // Codes 0, 408 and 504 count as timeouts, and 401 goes to onUnauthorizedError, which does
    // nothing unless overridden; for any other HTTP code the error body is parsed for a server
    // message.
    if (e instanceof HttpException) {
      HttpException exception = (HttpException) e;
      if (exception.code() == 0
              || exception.code() == 408
              || exception.code() == 504) {
        onTimeoutError();
      } else if (exception.code() == 401) {
        onUnauthorizedError();
      } else {
        try {
          onErrorMap(exception.response().errorBody().string());
        } catch (IOException e1) {
          e1.printStackTrace();
          onErrorMap("");
        }
      }
    } else {
      onErrorMap("");
    }
    // RxJava delivers no onComplete after onError, so onCompletedHandler is called here to give
    // subclasses a completion signal on both terminal paths.
    onCompletedHandler();
  }

  public void onTimeoutError() {
    // Status 0 marks a failure with no server status; onErrorMap passes the same value when the
    // body carries no message.
    onErrorHandler(0, generateTimeoutErrorMessage());
  }

  public void onUnauthorizedError() {

  }

  public void onErrorMap(String message) {
    HttpExceptionResponse exception = null;
    try {
      exception = JSON.parseObject(message, HttpExceptionResponse.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Empty or unparsable input leaves exception null, and a parsed body without a message gets
    // the same generic text; for example {"status":2001,"message":"x"} yields onErrorHandler(2001,
    // "x").
    if (exception == null || TextUtils.isEmpty(exception.message)) {
      onErrorHandler(0, generateRequestErrorMessage());
    } else {
      onErrorHandler(exception.status, exception.message);
    }
  }

  @Override
  public final void onNext(String body) {
    try {
      JSONObject json = JSON.parseObject(body);
      // Status 1000000 is the only success code; any other status hands the whole body to
      // onErrorMap so its message can be reported.
      if (json.containsKey("status")) {
        if (json.getIntValue("status") == 1000000) {
          // A raw subclass binds no T: it gets the data as parsed, and casts it itself.
          java.lang.reflect.Type superclass = getClass().getGenericSuperclass();
          if (!(superclass instanceof ParameterizedType)) {
            onNextHandler((T) json.get("data"));
            return;
          }
          // For new HttpResponse<Foo>(ctx){} the argument is Foo.class. T must be a plain class,
          // because a parameterized argument isn't a Class, and the cast then throws into the
          // catch below.
          Class<T> entity = (Class<T>) ((ParameterizedType) superclass)
                  .getActualTypeArguments()[0];
          if (json.containsKey("data")) {
            T result;
            // Boxed primitives and String are read with the matching typed getter; any other class
            // is parsed from the data field's JSON text, for example {"data":{"id":1}} into Foo.
            if (entity.getName().equals("java.lang.String")) {
              result = (T) json
                      .getString("data");
            } else if (entity.getName()
                    .equals("java.lang.Integer")) {
              result = (T) json
                      .getInteger("data");
            } else if (entity.getName()
                    .equals("java.lang.Boolean")) {
              result = (T) json
                      .getBoolean("data");
            } else if (entity.getName()
                    .equals("java.lang.Float")) {
              result = (T) json
                      .getFloat("data");
            } else if (entity.getName()
                    .equals("java.lang.Long")) {
              result = (T) json
                      .getLong("data");
            } else if (entity.getName()
                    .equals("java.lang.Double")) {
              result = (T) json
                      .getDouble("data");
            } else if (entity.getName()
                    .equals("java.lang.Short")) {
              result = (T) json
                      .getShort("data");
            } else {
              result = JSON.parseObject(json.getString("data"), entity);
            }
            onNextHandler(result);
          } else {
            // A success without a data field still reaches onNextHandler, with null.
            onNextHandler(null);
          }
        } else {
          onErrorMap(body);
        }
      } else {
        onErrorMap("");
      }
    } catch (Exception e) {
      // Any exception here, including one thrown by a subclass's onNextHandler, is reported as the
      // generic request error.
      e.printStackTrace();
      onErrorMap("");
    }
  }

  private String generateRequestErrorMessage() {

    // -1 is passed when no Retrofit builder is configured; if the resource lookup returns an empty
    // string, the built-in message is used instead.
    int hint = -1;
    if (RetrofitManager.getRetrofitBuilder() != null) {
      hint = RetrofitManager.getRetrofitBuilder().getRequestErrorHint();
    }

    String resourceString = AppResourceUtils.getResourceString(mContext, hint);

    return TextUtils.isEmpty(resourceString) ? "网络请求失败" : resourceString;
  }

  private String generateTimeoutErrorMessage() {
    int resourceId = -1;
    if (RetrofitManager.getRetrofitBuilder() != null) {
      resourceId = RetrofitManager.getRetrofitBuilder().getTimeoutErrorHint();
    }

    String resourceString = AppResourceUtils.getResourceString(mContext, resourceId);
    return TextUtils.isEmpty(resourceString) ? "请求超时" : resourceString;
  }
}
