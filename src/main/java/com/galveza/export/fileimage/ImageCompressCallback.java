package com.galveza.export.fileimage;

import java.util.ArrayList;

/**
 * Gets the compressed image paths on the UI thread, in the order of the input.
 */
public interface ImageCompressCallback {
    void afterCompressed(ArrayList<String> compressedPaths);
}
