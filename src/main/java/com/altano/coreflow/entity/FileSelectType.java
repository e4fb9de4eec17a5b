package com.altano.coreflow.entity;

/**
 * Where a file picker may take files from: the album, the camera, the file system, or a mix.
 */
public enum FileSelectType {
    ALBUM, CAMERA, ALBUM_CAMERA, FILE, ALBUM_FILE, CAMERA_FILE, ALBUM_CAMERA_FILE
}
