/*
 * Converts image Uris to filesystem paths and decodes image files or Uris into Bitmaps with a
 * capped memory size. resolveFilePath dispatches on document authority or scheme, and its content
 * lookups end in queryDataColumn, which reads the _data column of the first matching row. Both
 * decoders keep the decoded size near 64 MB at four bytes per pixel and can further cap the width
 * at limitSize; decodeUriBitmap applies this through applyTargetSize as an ImageDecoder header
 * callback. Failures yield an empty string or null rather than an exception.
 */
package app.media.picture;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;

import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.Metadata;

@Metadata
public final class UriUtils {

  /**
   * Uri 转真实路径
   *
   * @return path
   */
  public static final String resolveFilePath(final Context context, final Uri uri) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(uri, "uri");
    // Document Uris from any other authority fall through to the empty-string return at the end.
    if (DocumentsContract.isDocumentUri(context, uri)) {
      final String docId = DocumentsContract.getDocumentId(uri);
      if (Intrinsics.areEqual("com.android.providers.media.documents", uri.getAuthority())) {
        Intrinsics.checkNotNullExpressionValue(docId, "docId");
        // Media document ids have the form type:number, so "image:42" splits into ["image", "42"]
        // and becomes the selection _id=42 against the external images table.
        final String id = new Regex(":").split(docId, 0).toArray(new String[0])[1];
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String selection = "_id=" + id;
        Intrinsics.checkNotNullExpressionValue(contentUri, "contentUri");
        return queryDataColumn(context, contentUri, selection);
      } else if (Intrinsics.areEqual("com.android.providers.downloads.documents", uri.getAuthority())) {
        final Uri downloadsUri = Uri.parse("content://downloads/public_downloads");
        Intrinsics.checkNotNullExpressionValue(docId, "docId");
        // The downloads docId must parse as a long, otherwise "" is returned.
        long downloadId;
        try {
          downloadId = Long.parseLong(docId);
        } catch (NumberFormatException e) {
          return "";
        }
        Uri uriAppendedId = ContentUris.withAppendedId(downloadsUri, downloadId);
        Intrinsics.checkNotNullExpressionValue(uriAppendedId, "withAppendedId(Uri.parse\u2026iString), docId.toLong())");
        return queryDataColumnWithDefault(context, uriAppendedId, null, 2, null);
      }
    } else if (StringsKt.equals("content", uri.getScheme(), true)) {
      // The scheme check ignores case; plain content Uris are queried directly, also with no
      // selection.
      return queryDataColumnWithDefault(context, uri, null, 2, null);
    } else if (StringsKt.equals("file", uri.getScheme(), true)) {
      // File Uris need no lookup; String.valueOf turns a null path into the text "null".
      return String.valueOf(uri.getPath());
    }
    return "";
  }

  public static String queryDataColumnWithDefault(Context context, Uri uri, String selection, int mask, Object marker) {
    // Bit 2 of mask replaces selection with an empty string, and both callers pass 2.
    return queryDataColumn(context, uri, (mask & 2) != 0 ? "" : selection);
  }

  public static final String queryDataColumn(Context context, Uri uri, String selection) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(selection, "selection");
      // A null projection returns all columns; only _data of the first row is read, and the
      // finally block closes the cursor even on that return.
      Cursor cursorQuery = context.getContentResolver().query(uri, null, selection, null, null);
      if (cursorQuery != null) {
        try {
          // A null cursor and an empty cursor both give "".
          if (cursorQuery.moveToFirst()) {
            String string = cursorQuery.getString(cursorQuery.getColumnIndex("_data"));
            Intrinsics.checkNotNullExpressionValue(string, "cursor.getString(index)");
            return string;
          }
        } finally {
          cursorQuery.close();
        }
      }
      return "";
  }

  /**
   * 根据 path 读取 bitmap
   *
   * @param path       图片路径
   * @param limitSize 大小限制
   * @return bitmap
   */
  public static final Bitmap decodeScaledFile(Context context, String path, int limitSize) {
      Intrinsics.checkNotNullParameter(context, "<this>");
      Intrinsics.checkNotNullParameter(path, "path");
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int bitmapSize = options.outWidth * options.outHeight * 4;
        options.inJustDecodeBounds = false;
        // ARGB_8888 下超过 64MB 或指定了限制时缩放
        if (((float) bitmapSize) > 6.7108864E7f || limitSize > 0) {
          // E.g. 8000x6000 gives 192,000,000 bytes, scale about 0.591 and targetWidth 4729, near
          // 64 MB; a small image gives scale above 1, so 1000x1000 with limitSize 500 gets
          // min(500, 4096) = 500.
          float scale = (float) Math.sqrt(6.7108864E7f / ((float) bitmapSize));
          int targetWidth = (int) (((float) options.outWidth) * scale);
          // 通过密度比例缩放到目标宽度
          options.inScaled = true;
          // With inDensity set to the source width and inTargetDensity to the wanted width, the
          // decoder scales by their ratio, so the result has that width and a proportional height.
          options.inDensity = options.outWidth;
          options.inTargetDensity = limitSize > 0 ? RangesKt.coerceAtMost(limitSize, targetWidth) : targetWidth;
        }
        return BitmapFactory.decodeFile(path, options);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
  }


  /**
   * 根据 Uri 读取 bitmap
   *
   * @param uri       图片 Uri
   * @param limitSize 大小限制
   * @return bitmap
   */
  public static final Bitmap decodeUriBitmap(Context context, Uri uri, int limitSize ) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(uri, "uri");
    // ImageDecoder exists only from API 28, so older devices get null.
    if (Build.VERSION.SDK_INT < 28) {
      return null;
    }
    if (!Intrinsics.areEqual("content", uri.getScheme()) && !Intrinsics.areEqual("file", uri.getScheme()) ) {
      return null;
    }
    Bitmap bitmap = null;
    try {
      ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), uri);
      Intrinsics.checkNotNullExpressionValue(source, "createSource(contentResolver, uri)");
      // The lambda runs after the header is read and before pixels are decoded, so the size it
      // sets applies to this decode.
      bitmap = ImageDecoder.decodeBitmap( source, (decoder, info, source1) -> UriUtils.applyTargetSize(limitSize, decoder, info, source1));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  public static final void applyTargetSize(int limitSize, ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
    Intrinsics.checkNotNullParameter(decoder, "decoder");
    Intrinsics.checkNotNullParameter(info, "info");
    Intrinsics.checkNotNullParameter(source, "<anonymous parameter 2>");
    int originalWidth = info.getSize().getWidth();
    int originalHeight = info.getSize().getHeight();
    int bitmapSize = originalWidth * originalHeight * 4;
    if ( ((float) bitmapSize) >  6.7108864E7f ||  limitSize > 0) {
      float scale = (float) Math.sqrt(6.7108864E7f / ((float) bitmapSize));
      // This holds a ratio, the capped width divided by the original width: 1000x800 with
      // limitSize 500 gives scale about 4.58, min(500, 4580) / 1000 = 0.5, and a 500x400 target.
      float targetWidth =  (limitSize > 0 ? RangesKt.coerceAtMost(limitSize, originalWidth * scale) : originalWidth * scale) /  originalWidth;
      decoder.setTargetSize((int) (originalWidth * targetWidth),
              (int)(originalHeight * targetWidth));
    }
    // Software allocation is set for every decode, scaled or not, so the pixels live in ordinary
    // memory.
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }



}
