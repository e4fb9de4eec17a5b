package com.altano.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's folders and small file helpers. init (at application start) names the app folder,
 * <external files dir>/<name>/; getAppPath and getDownloadDir end with "/". A bare file name
 * given to save/get/isFileExists/deleteFile lives in the app folder; a path starting with "/" is
 * used as it is.
 */
public class FileUtil {

    private static Context appContext;
    private static String appDirName = "app";

    public static void init(Context context, String dirName) {
        appContext = context.getApplicationContext();
        appDirName = dirName;
    }

    public static String getAppPath() {
        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        File dir = new File(base, appDirName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Same as getAppPath; the root the file picker writes edited pictures under.
     */
    public static String getRootPath() {
        return getAppPath();
    }

    public static String getDownloadDir() {
        return getAppPath() + "download/";
    }

    /**
     * The shared Pictures/<name> folder, where saved pictures show in the gallery.
     */
    public static String getPicDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appDirName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The external storage root, without a trailing "/".
     */
    public static String getSD() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static File resolve(String name) {
        return name.startsWith("/") ? new File(name) : new File(getAppPath(), name);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates dir/name (and dir) if missing; null when it cannot be created.
     */
    public static File createFile(String dir, String name) {
        try {
            createDir(dir);
            File file = new File(dir, name);
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isFileExists(String name) {
        return name != null && resolve(name).exists();
    }

    public static boolean deleteFile(String name) {
        return resolve(name).delete();
    }

    /**
     * Deletes dir with everything in it.
     */
    public static void deleteDirWithFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirWithFiles(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public static void save(String content, String name) {
        write(resolve(name), content);
    }

    public static void save(String content, String name, String dir) {
        write(new File(dir, name), content);
    }

    /**
     * The file's text, or "" when it does not exist or cannot be read.
     */
    public static String get(String name) {
        return read(resolve(name));
    }

    public static String get(String name, String dir) {
        return read(new File(dir, name));
    }

    private static void write(File file, String content) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Copies a picture or video into the gallery under fileName; true when it was saved.
     */
    public static boolean copyToPictures(Context context, File file, String fileName) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String mime = MimeTypeUtil.getMIMEType(new File(fileName), "image/jpeg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File target = new File(getPicDir(), fileName);
            if (!copyFile(file, target)) {
                return false;
            }
            scanFile(target.getAbsolutePath());
            return true;
        }
        boolean video = mime.startsWith("video/");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/" + appDirName);
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }

    /**
     * Asks the media scanner to index the file so the gallery shows it.
     */
    public static void scanFile(String path) {
        if (path != null && appContext != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            MediaScannerConnection.scanFile(appContext, new String[]{path}, new String[]{mime}, null);
        }
    }

    /**
     * Writes the bitmap as JPEG into the app's image cache and returns its file:// Uri; null when
     * writing fails.
     */
    public static Uri saveImageReturnUri(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = createFile(getAppPath() + "image", System.currentTimeMillis() + ".jpg");
        if (file == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "a/b/report.pdf" gives "report.pdf".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * "report.final.pdf" gives "report.final".
     */
    public static String getFileNameWithoutSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The entries of dir that pass filter, in the order the file system lists them; empty when
     * dir cannot be listed.
     */
    public static List<File> getFileByDir(String dir, FileFilter filter) {
        File[] files = new File(dir).listFiles(filter);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static List<File> listFiles(String dir, FileFilter filter) {
        return getFileByDir(dir, filter);
    }
}
