// Stand-in for VasSonic (com.tencent.sonic.sdk), which no registry serves: what the host app gives
// the engine; here only its Context and a log sink.
package com.tencent.sonic.sdk;

import android.content.Context;
import android.util.Log;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null!");
        }
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void log(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
