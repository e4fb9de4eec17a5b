/*
 * Writes media to device storage for the hybrid plugins: base64 image data becomes a file in the
 * public Pictures folder, and existing image or video files are copied into the MediaStore
 * gallery. The gallery path first creates an entry, then streams the file's bytes into it, and
 * deletes the entry when copying fails. Failures are reported as "" or false rather than thrown.
 */
package app.hybrid.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves images and videos from the hybrid plugins into the device gallery.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Writes base64 image data (with or without a "data:...;base64," prefix) to fileName in the
     * public Pictures folder. Returns the file path, or "" when the data cannot be decoded or
     * written.
     */
    public static String saveBase64ToFile(String base64, String fileName) {
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String data = base64;
        // The prefix is cut only when the text starts with "data:"; e.g.
        // "data:image/png;base64,AAAA" becomes "AAAA", while text without the prefix is decoded
        // whole.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            // Invalid base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into "".
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // A folder that neither exists nor can be created returns "" before anything is
            // written.
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            File file = new File(dir, fileName);
            // A file of the same name already in the folder is overwritten.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** Copies the image file at path into the gallery. */
    public static boolean saveToAlbum(Context context, String path) {
        return saveImageToAlbum(context, path);
    }

    public static boolean saveImageToAlbum(Context context, String path) {
        return insert(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, "image/jpeg");
    }

    public static boolean saveVideoToAlbum(Context context, String path) {
        return insert(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "video/mp4");
    }

    /**
     * Adds a gallery entry for the file and copies its bytes into it. False for a missing file or
     * any failure; a half-written entry is removed.
     */
    private static boolean insert(Context context, String path, Uri collection, String relativeDir, String defaultMime) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // The MIME type comes from the extension, e.g. "photo.PNG" gives "png" after lowercasing
        // and so "image/png"; no extension or an unknown one falls back to defaultMime.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : defaultMime);
        // RELATIVE_PATH exists only from API 29 (Q), so older versions leave it out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        }
        ContentResolver resolver = context.getContentResolver();
        // Declared outside the try so the catch can remove an entry that insert already created.
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                // openOutputStream can return null; throwing sends that case to the catch, which
                // deletes the empty entry.
                if (out == null) {
                    throw new IllegalStateException("no output stream for " + uri);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Reached only after both streams closed without error; a failure while closing also
            // goes to the catch.
            return true;
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
