// Stand-in for ML Kit's MlKit (com.google.mlkit:common). ML Kit needs Google Play services and
// native libraries built for devices, which this host lacks; this stand-in's barcode scanning
// runs on ZXing and its text recognition reports that no recogniser is available.
package com.google.mlkit.common;

import android.content.Context;

public class MlKit {

    /** Nothing to set up: the stand-in's clients need no shared context. */
    public static void initialize(Context context) {
    }
}
