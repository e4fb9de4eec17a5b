package com.altano.appresource.entity;

import java.io.File;

/**
 * A file or directory shown by the file pickers. The name is a CharSequence so a search match
 * can be highlighted in it.
 */
public class FileModel {

    private String filePath;
    private String fileDir;
    private CharSequence fileName;
    private long fileSize;
    private boolean file;

    /**
     * Builds the model of an existing regular file, or returns null when the path is empty or
     * names no file.
     */
    public static FileModel createModel(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        FileModel model = new FileModel();
        model.setFilePath(f.getAbsolutePath());
        model.setFileName(f.getName());
        File parent = f.getParentFile();
        model.setFileDir(parent == null ? "" : parent.getAbsolutePath());
        model.setFileSize(f.length());
        model.setFile(true);
        return model;
    }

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

    public CharSequence getFileName() {
        return fileName;
    }

    public void setFileName(CharSequence fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** True for a regular file, false for a directory. */
    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }
}
