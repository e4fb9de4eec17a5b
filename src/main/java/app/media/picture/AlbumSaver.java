/*
 * Saves a Bitmap as a PNG into the shared picture album on a background thread and reports the
 * saved path and Uri on the main thread. The image is first written to the app's own external
 * Pictures directory. Below API 29 that file goes to the media scanner; from API 29 its bytes are
 * copied into a new MediaStore image row and the temporary file is deleted. notifyWithPath turns
 * the MediaStore Uri back into a path through UriUtils before calling back.
 */
package app.media.picture;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import com.galveza.sdk.zendafen.media.picture.util.MainThreadExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import kotlin.Unit;

/**
 * 将图片保存到相册。
 */
@Metadata
public final class AlbumSaver {

  /**
   * @param context   上下文
   * @param bitmap    图片
   * @param onFinish  回调，图片路径path和Uri。在主线程。
   */
  public static final void saveToAlbum(final Context context, final Bitmap bitmap, final Function2<? super String, ? super Uri, Unit> onFinish) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(bitmap, "bitmap");
    Intrinsics.checkNotNullParameter(onFinish, "onFinish");
    // The work runs on a new thread, so this method returns at once; onFinish is never called if
    // storage is unmounted, the directory, Uri or stream is null, or an exception is thrown.
    new Thread(() -> {
      Intrinsics.checkNotNullParameter(context, "$this_saveSystemAlbum");
      Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
      Intrinsics.checkNotNullParameter(onFinish, "$onFinish");
      FileOutputStream fos = null;
      FileInputStream fis = null;
      OutputStream os = null;
      try {
        if (!Intrinsics.areEqual(Environment.getExternalStorageState(), "mounted")) {
          return;
        }
        final File picQuarDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picQuarDir == null) {
          return;
        }
        final File file = new File(picQuarDir, System.currentTimeMillis() + ".png");
        fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        // The MIME type is looked up from the .png file name and reused for both the scanner call
        // and the MediaStore row.
        final String contentType = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        if (Build.VERSION.SDK_INT < 29) {
          // Before API 29 the scanner indexes the file where it lies and the file is kept; the
          // scanner's own path and Uri are forwarded to onFinish on the main thread.
          MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{contentType},
                  (path, uri) -> {
                    Intrinsics.checkNotNullParameter(onFinish, "$onFinish");
                    MainThreadExecutor.companion.get().execute(() -> {
                      Intrinsics.checkNotNullParameter(onFinish, "$onFinish");
                      onFinish.invoke(path, uri);
                    });
                  });
          return;
        }
        final ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        cv.put(MediaStore.MediaColumns.MIME_TYPE, contentType);
        // RELATIVE_PATH places the new row under the shared Pictures folder instead of the app's
        // own directory.
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // 创建一个 Uri
        final Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        if (uri == null) {
          return;
        }
        // 获取用于写入的文件输出流
        os = context.getContentResolver().openOutputStream(uri);
        if (os == null) {
          return;
        }
        // 将文件写入相册中
        fis = new FileInputStream(file);
        FileUtils.copy(fis, os);
        // The callback is posted before the temporary file is deleted and receives the path
        // resolved from the new MediaStore Uri, not the temporary path.
        MainThreadExecutor.companion.get().execute(() -> notifyWithPath(onFinish, context, uri));
        file.delete();
      } catch (final Exception e) {
        e.printStackTrace();
      } finally {
        // Streams are closed whichever branch returned; a failing close is rethrown unchecked on
        // this worker thread.
        try {
          if (fos != null) {
            fos.close();
          }
          if (fis != null) {
            fis.close();
          }
          if (os != null) {
            os.close();
          }
        } catch (final IOException e) {
          // 关闭失败时原样抛出
          throw sneakyThrow(e);
        }
      }
    }).start();
  }

  /**
   * Runs on the main thread when posted from saveToAlbum; the path is the Uri's _data column, or
   * empty if no row matches.
   */
  public static final void notifyWithPath(final Function2<? super String, ? super Uri, Unit> onFinish, final Context this_saveSystemAlbum, final Uri uri) {
    Intrinsics.checkNotNullParameter(onFinish, "$onFinish");
    Intrinsics.checkNotNullParameter(this_saveSystemAlbum, "$this_saveSystemAlbum");
    Intrinsics.checkNotNullParameter(uri, "$uri");
    onFinish.invoke(UriUtils.resolveFilePath(this_saveSystemAlbum, uri), uri);
  }

  /**
   * Casting to the inferred type parameter lets a checked exception escape without a throws
   * clause; the return type only lets callers write throw sneakyThrow(e).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

}
