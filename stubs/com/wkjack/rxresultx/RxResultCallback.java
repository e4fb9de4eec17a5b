// Stand-in for wkjack RxResultX's RxResultCallback (no registry serves the library): receives the
// result of an activity started through RxResult.
package com.wkjack.rxresultx;

public interface RxResultCallback {
    void onResult(RxResultInfo result);
}
