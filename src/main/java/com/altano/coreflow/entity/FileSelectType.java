package com.altano.coreflow.entity;

/**
 * Where a file picker may take files from: the album, the camera, the file system, or a mix.
 * FileImgDialog picks its rows by position, in this order.
 */
public enum FileSelectType {
    ALBUM, CAMERA, FILE, ALBUM_CAMERA, ALBUM_FILE, CAMERA_FILE, ALBUM_CAMERA_FILE
}
