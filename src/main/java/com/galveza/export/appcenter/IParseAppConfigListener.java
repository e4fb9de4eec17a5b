/*
 * Reports whether app configuration parsing succeeded, or failed with a code and message.
 */
package com.galveza.export.appcenter;

public interface IParseAppConfigListener {

    void onSuccess();

    void onFail(int code, String msg);
}
