// Stand-in for Tencent TNN's FaceDetector (a vendor native face-detection SDK no registry serves).
// The TNN engine is not in this build, so the detector cannot be initialised: init reports
// failure (-1), and detection finds no face.
package com.tencent.tnn.facedetector;

import android.graphics.Bitmap;

public class FaceDetector {
    public static final int ERROR_NO_ENGINE = -1;

    /** Loads the model from modelPath; returns 0 on success, here always ERROR_NO_ENGINE. */
    public int init(String modelPath, int width, int height, float scoreThreshold, float iouThreshold,
                    int topK, int computeType) {
        return ERROR_NO_ENGINE;
    }

    /** The faces found in the image, or null when none are found (always, here). */
    public FaceInfo[] detectFromImage(Bitmap bitmap, int width, int height) {
        return null;
    }

    public int deinit() {
        return 0;
    }
}
