package com.galveza.utils;

import android.content.Context;

import com.google.mlkit.common.MlKit;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the application starts once per process, so BaseApplication.initMlKit initialises
 * ML Kit once. Robolectric starts the application again for every test in the same JVM, where ML
 * Kit's context is a static that refuses a second initialisation; here it is kept from the first.
 */
@Implements(MlKit.class)
public class ShadowMlKit {

    @Implementation
    protected static void initialize(Context context) {
        MlKitContext.initializeIfNeeded(context);
    }
}
