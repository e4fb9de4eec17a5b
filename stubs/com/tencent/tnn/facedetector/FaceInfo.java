// Stand-in for Tencent TNN's FaceInfo (a vendor native SDK no registry serves): one detected face
// with the detector's confidence score.
package com.tencent.tnn.facedetector;

public class FaceInfo {
    public float score;
}
