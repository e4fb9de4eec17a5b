// Stand-in for RongCloud IMLib's io.rong.common.FileUtils (not served by any registry): the file helpers
// the app calls, done with java.io and ExifInterface.
package io.rong.common;

import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Accepts a plain path or a "file:" URI string and gives the plain path. */
    private static String plainPath(String path) {
        while (path.startsWith("file:")) {
            path = path.substring("file:".length());
            while (path.startsWith("//")) path = path.substring(1);
        }
        return path;
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0L;
    }

    public static byte[] file2byte(File file) {
        if (file == null || !file.isFile()) return null;
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            RLog.e(TAG, "file2byte", e);
            return null;
        }
    }

    /** Writes data to dir/fileName, creating dir; returns the file, or null on failure. */
    public static File byte2File(byte[] data, String dir, String fileName) {
        if (data == null || dir == null || fileName == null) return null;
        File folder = new File(plainPath(dir));
        if (!folder.exists() && !folder.mkdirs()) return null;
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            RLog.e(TAG, "byte2File", e);
            return null;
        }
    }

    /** Copies src to dir/fileName, creating dir; returns the copy, or null on failure. */
    public static File copyFile(File src, String dir, String fileName) {
        if (src == null || !src.isFile() || dir == null || fileName == null) return null;
        File folder = new File(plainPath(dir));
        if (!folder.exists() && !folder.mkdirs()) return null;
        File dest = new File(folder, fileName);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return dest;
        } catch (IOException e) {
            RLog.e(TAG, "copyFile", e);
            return null;
        }
    }

    /** Rotation in degrees (0, 90, 180, 270) recorded in the image's EXIF orientation. */
    public static int readPictureDegree(Context context, String path) {
        if (path == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(plainPath(path));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
