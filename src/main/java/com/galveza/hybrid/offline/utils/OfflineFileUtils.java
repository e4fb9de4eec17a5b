package com.galveza.hybrid.offline.utils;

import com.galveza.hybrid.offline.log.OfflineWebLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the offline packages.
 */
public class OfflineFileUtils {

    private static final String TAG = "OfflineFileUtils";

    /** True for null, empty or blank text. */
    public static boolean isSpaceString(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A stream of the file, or null when it cannot be opened. */
    public static InputStream getInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            OfflineWebLog.e(TAG, e);
            return null;
        }
    }

    /** Unpacks the zip into dir; entries that would land outside dir are refused. */
    public static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
