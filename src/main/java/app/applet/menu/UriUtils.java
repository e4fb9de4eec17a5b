/*
 * Resolves a content or file Uri to a local file path for code that needs a real file. On API 24
 * and up, getPath first copies the Uri's content into the external cache under its display name.
 * When that gives nothing, it falls back to the MediaStore _data column, decoding media and
 * downloads document ids, or takes the path of a file Uri. copyUriToFile and copyStream do the
 * byte copy, while getDataColumn and getDisplayName each read one value from the first row of a
 * query. Failures end mostly as null, an empty string or a printed stack trace rather than a
 * thrown exception.
 */
package app.applet.menu;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * 将uri对应的文件内容copy到file里
     */
    public static void copyUriToFile(Context context, Uri uri, File f) {
        // Errors are printed and swallowed, and the file is removed so callers find none. copyStream
        // closes both streams itself, so the closes below only repeat that.
        try {
            // The old file is removed first, so a null stream or a failed copy leaves no file
            // behind.
            if (f.exists()) {
                f.delete();
            }
            InputStream is = context.getContentResolver().openInputStream(uri);
            // A provider may return no stream; the method then ends with the old file already
            // removed.
            if (is == null) {
                return;
            }
            OutputStream os = new FileOutputStream(f);
            copyStream(is, os);
            is.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * 从InputStream到OutputStream。
     *
     * @param is 输入流
     * @param os 输出流
     * @return 复制的字节
     */
    public static int copyStream(InputStream is, OutputStream os) throws Exception, IOException {
        int totalBytes = 0;
        // Copies in chunks of up to 2048 bytes; for example, 5000 bytes could arrive as reads of
        // 2048, 2048 and 904, returning 5000.
        byte[] data = new byte[2048];
        InputStream bis = new BufferedInputStream(is, 2048);
        OutputStream bos = new BufferedOutputStream(os, 2048);
        try {
            int byteCount = 0;
            while ((byteCount = bis.read(data, 0, 2048)) != -1) {
                bos.write(data, 0, byteCount);
                totalBytes += byteCount;
            }
            // Flushed before closing, so buffered bytes reach the output even though close errors
            // are ignored below.
            bos.flush();
        } finally {
            // Closing the buffered wrappers also closes the caller's streams; errors while closing
            // are ignored.
            try {
                bos.close();
            } catch (IOException e) {
            }
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
        return totalBytes;
    }

    public static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        // _data is the column that holds a file path in MediaStore-style providers; only the first
        // row is read.
        final String column = "_data";
        final String[] projection = {
                column
        };

        // A failed query, a missing column or an empty result all end as null.
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getDisplayName(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME};

        // loadInBackground runs the query synchronously on the calling thread. Returns null when
        // the provider gives no cursor or no row.
        Cursor cursor = new CursorLoader(context, uri, projection, null, null, null).loadInBackground();
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null when there is no display name or the copy fails. Only the last path segment of the name is used.
     * An existing cache file is reused only for Uris whose authority starts with this app's
     * package name; anything else is copied over it.
     */
    public static String copyToExternalCache(Context context, Uri uri) {
        File externalCacheDir = context.getExternalCacheDir();
        String displayName = getDisplayName(context, uri);
        if (!TextUtils.isEmpty(displayName)) {
            // 只取文件名部分，避免路径穿越到缓存目录之外
            File file = new File(externalCacheDir + File.separator + new File(displayName).getName());
            if (file.exists() && uri.toString().startsWith("content://" + context.getPackageName())) {
                return file.getAbsolutePath();
            } else {
                copyUriToFile(context, uri, file);
                // copyUriToFile removes the file on every failure path, so the file's existence
                // means the copy succeeded.
                return file.exists() ? file.getAbsolutePath() : null;
            }
        }
        return null;
    }

    public static String getPath(final Context context, final Uri uri) {
        String path = "";
        // The column lookup only runs when copyToExternalCache returned nothing or was skipped. After a failure the
        // result may be "" or null.
        try {
            // The copy is only tried on API 24 and up; lower levels go straight to the column
            // lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path = copyToExternalCache(context, uri);
            }
            if (TextUtils.isEmpty(path)) {
                path = getPathForSdk(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getPathForSdk(final Context context, final Uri uri) {
        // API 19 and up can decode document Uris; older levels only query _data directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context, uri);
        } else {
            return getLegacyPath(context, uri);
        }
    }

    @SuppressLint("NewApi")
    public static String getDocumentPath(final Context context, final Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // Media document ids look like "image:42": the part before ':' picks the
                // collection and the part after it is the row id. Types other than video and audio
                // use the images collection.
                final String[] split = docId.split(":");
                final String type = split[0];
                final String id = split[1];
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // _ID is the same column name in every collection, so the Images constant also
                // serves video and audio.
                selection = MediaStore.Images.Media._ID + "=?";
                selectionArgs = new String[]{
                        id
                };
                return getDataColumn(context, contentUri, selection,
                        selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is parsed as a number; a non-numeric id throws, which
                // getPath's catch turns into a failed lookup.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Content Uris that are not documents are queried for _data directly.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris from other providers, and other schemes, give null.
        return null;
    }

    public static String getLegacyPath(final Context context, final Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 下载provider
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

}
