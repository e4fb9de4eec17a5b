/*
 * Checks identifier fields with the server and takes the user through one prompt per failed field
 * before reporting success. checkIdentifier sends the identifier values and either reports success
 * at once with an empty list or hands the failed fields to showFailField. showFailField shows
 * prompts one at a time, moving to the next index from the ok callback, and calls checkSuccess
 * with the server's list after the last one; cancel ends the chain without a callback.
 */
package com.altano.coreflow.util;

import android.content.Context;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdentifierCheckUtil {
    public interface CheckIdentifierCallback {
        void checkSuccess(List<String> list);
    }

    public static void checkIdentifier(final Context context, String appId, String tableId, String viewId, final List<Field> identifierFieldList, final CheckIdentifierCallback checkIdentifierCallback, ProgressDialogCallBack progressDialogCallBack) {
        Map<String, String> params = FieldFilterUtil.filterIdentifierFieldMap(identifierFieldList);
        // With no identifier values to send, no request is made and success is reported with an
        // empty list.
        if (!params.isEmpty()) {
            AyResponseCallback<List<String>> suggestSubmitCallBack = new AyResponseCallback<List<String>>(progressDialogCallBack) {
                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                }

                @Override
                public void onSuccess(List<String> list) {
                    // The server's list is matched against the local fields; when no field fails,
                    // success is reported with an empty list rather than the server's list.
                    List<Field> failIdentifierList = FieldFilterUtil.failIdentifierField(identifierFieldList, list);
                    if (failIdentifierList.isEmpty()) {
                        if (null != checkIdentifierCallback) {
                            checkIdentifierCallback.checkSuccess(new ArrayList<String>());
                        }
                    } else {
                        showFailField(context, failIdentifierList, list, 0, checkIdentifierCallback);
                    }
                }
            };
            // Results arrive on the Android main thread, where the prompts are shown.
            FlowRequestApi.checkIdentifier(appId, tableId, viewId, params)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(suggestSubmitCallBack);
        } else {
            if (null != checkIdentifierCallback) {
                checkIdentifierCallback.checkSuccess(new ArrayList<String>());
            }
        }
    }

    public static void showFailField(final Context context, final List<Field> failIdentifierList, final List<String> failScopeList, final int index, final CheckIdentifierCallback checkIdentifierCallback) {
        // index must be a valid position in failIdentifierList; the chain starts at 0.
        boolean canWrite = IdentifierUtil.identifierCanWrite(failIdentifierList.get(index));
        // Example: three failed fields give prompts at 0, 1 and 2, and only ok on index 2 calls
        // checkSuccess.
        final boolean hasNext = index < failIdentifierList.size() - 1;
        IdentifierRepeatPromptUtil.showPrompt(context, canWrite, new IdentifierRepeatPromptUtil.PromptCallback() {
            @Override
            public void ok() {
                if (hasNext) {
                    showFailField(context, failIdentifierList, failScopeList, index + 1, checkIdentifierCallback);
                } else {
                    if (null != checkIdentifierCallback) {
                        checkIdentifierCallback.checkSuccess(failScopeList);
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
    }
}
