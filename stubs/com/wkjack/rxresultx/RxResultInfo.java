// Stand-in for wkjack RxResultX's RxResultInfo (no registry serves the library): the result an
// activity started through RxResult handed back.
package com.wkjack.rxresultx;

import android.content.Intent;

public class RxResultInfo {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public RxResultInfo(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Activity.RESULT_OK, RESULT_CANCELED or the started activity's own code. */
    public int getResultCode() {
        return resultCode;
    }

    /** The intent the started activity set with its result; may be null. */
    public Intent getData() {
        return data;
    }
}
