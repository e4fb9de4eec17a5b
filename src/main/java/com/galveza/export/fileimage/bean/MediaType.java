package com.galveza.export.fileimage.bean;

/**
 * Kind of a media store entry, decided from its MIME type.
 */
public enum MediaType {
    IMAGE,
    GIF,
    VIDEO
}
