/*
 * Holds the file facts of one picked image as plain mutable fields with getters and setters, and
 * nothing keeps the path, directory and name consistent with each other except whoever fills them.
 */
package com.altano.appresource.entity;

/**
 * An image found by the image picker.
 */
public class ImageModel {

    private String filePath;
    private String fileDir;
    private String fileName;
    /**
     * A long, so sizes past the int range fit, and it is 0 until set.
     */
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
