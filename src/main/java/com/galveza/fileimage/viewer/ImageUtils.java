/*
 * Static bitmap helpers. compressAndRotate reads the source size, fits it within 1440x1920 and
 * decodes with an inSampleSize from calculateInSampleSize. It then scales the result onto a canvas
 * of the target size, applies EXIF rotation and writes a JPEG at quality 75 to a timestamped file
 * from createImageFile. It returns the new path, or the input path if the size can't be read, a
 * bitmap can't be allocated or the file can't be opened. watermark and createTransparentBitmap
 * each draw onto a new bitmap and leave their inputs unchanged.
 */
package com.galveza.fileimage.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    // 图片压缩与旋转的方法
    public static String  compressAndRotate(String imagePath, File outPath) {

        int outHeight ;
        int outWidth ;
        String path = imagePath;

        //**********  仅获取长宽  **********
        BitmapFactory.Options baseOptions = new BitmapFactory.Options();
        baseOptions.inJustDecodeBounds = true;

        //获取基本参数
        BitmapFactory.decodeFile(imagePath, baseOptions);
        // An unreadable file leaves these sizes not positive; the whole block is then skipped and
        // the input path is returned.
        outHeight = baseOptions.outHeight;
        outWidth = baseOptions.outWidth;

        if (outHeight > 0 && outWidth > 0) {
            //计算比例
            float ratio = (float) outWidth / (float) outHeight;

            //压缩后图片的最大高度与最大宽度
            float maxHeight = 1920;
            float maxWidth = 1440;
            float maxRatio = 1440 / 1920.0f;

            //设置压缩图片的长宽，图片长宽没超过最大边时保持原状
            if (outHeight > maxHeight || outWidth > maxWidth) {

                //压缩后且等比例缩小的边超过1920的一方为基准
                if (ratio < maxRatio) {
                    outWidth = (int) (maxHeight / (float) outHeight * (float) outWidth);
                    outHeight = (int) maxHeight;
                } else if (ratio > maxRatio) {
                    outHeight = (int) (maxWidth / (float) outWidth * (float) outHeight);
                    outWidth = (int) maxWidth;
                } else {
                    outHeight = (int) maxHeight;
                    outWidth = (int) maxWidth;
                }
            }

            //inSampleSize表示缩略图大小为原始图片大小的几分之一。若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9
            int inSampleSize = calculateInSampleSize(baseOptions, outWidth, outHeight);

            baseOptions.inSampleSize = inSampleSize;

            //解码真实图片，解码后 outWidth/outHeight 为采样后的尺寸
            baseOptions.inJustDecodeBounds = false;

            baseOptions.inPurgeable = true;
            baseOptions.inInputShareable = true;

            // A 512 KB scratch buffer for the decoder.
            baseOptions.inTempStorage = new byte[512 * 1024];

            //创建对应大小的bitmap
            Bitmap rotateBitmap = null;
            try {
                // An OutOfMemoryError here or in the next allocation is caught, and the input path
                // is returned unchanged.
                rotateBitmap = BitmapFactory.decodeFile(imagePath, baseOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (rotateBitmap == null) {
                return path;
            }

            Bitmap newTargetBitmap = null;
            try {
                newTargetBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (newTargetBitmap == null) {
                return path;
            }

            // After the real decode, baseOptions.outWidth and outHeight hold the sampled size.
            // These ratios therefore stretch the decoded bitmap to exactly outWidth x outHeight
            // when it is drawn centred and scaled about the pivot.
            float scaleHeight = (float) outHeight / (float) baseOptions.outHeight;
            float scaleWidth = (float) outWidth / (float) baseOptions.outWidth;
            float pivotX = (float) outWidth / 2;
            float pivotY = (float) outHeight / 2;
            Matrix imageMatrix = new Matrix();
            imageMatrix.setScale(scaleWidth, scaleHeight, pivotX, pivotY);

            Canvas canvas = new Canvas(newTargetBitmap);
            canvas.setMatrix(imageMatrix);
            canvas.drawBitmap(rotateBitmap, pivotX - (rotateBitmap.getWidth() / 2), pivotY - (rotateBitmap.getHeight() / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG));

            // 图片旋转
            try {
                // EXIF is read from the original file. Only the 90, 180 and 270 tags add a
                // rotation, and 90 or 270 swaps the output's width and height; an IOException
                // leaves the image unrotated.
                ExifInterface ei = new ExifInterface(imagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                //旋转
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                newTargetBitmap = Bitmap.createBitmap(newTargetBitmap, 0, 0, newTargetBitmap.getWidth(),
                        newTargetBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String imagePathName=createImageFile(outPath);
            File imageFile = new File(imagePathName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);

                //进行压缩和写入
                // 把位图输出到指定的文件中
                newTargetBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                // The returned path changes only after the output stream has opened; a
                // FileNotFoundException keeps the input path.
                path=imagePathName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return path;
    }

    /**
     * Creates the directory if it is missing. Only the name is built here, from the millisecond
     * clock; no file is created.
     */
    public static String createImageFile(File storageDir) {
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        //*****设置照片名，该方法为生成照片的方法
        // Create an image file name
        return storageDir.getAbsolutePath() + "/" + 	"IMG_" + System.currentTimeMillis() + ".jpg";
    }

    // 找到合适的缩放比例
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: 4000x3000 requested at 1440x1080 gives round(2.78) = 3 for both ratios, so the
        // result is 3. The pixel check then passes because 12,000,000 / 9 ≈ 1,333,333 is within
        // the cap of 3,110,400.
        int inSampleSize = 1 ;

        //如果原图的长宽大于输入的长宽，则压缩
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory, so this pattern ensures
        // that all subsequent pixels are skipped, not just all odd pixels
        final float totalPixels = width * height;

        //两倍于实际长宽的像素
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        //缩放后照片的像素超过设定长宽像素的两倍时，增大缩放倍数（实际就是缩小了图片）
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            // For a 1000x200 image requested at 100x100, the smaller ratio is 2. 200000/4 = 50000
            // and 200000/9 ≈ 22222 both exceed the cap of 20000, so the loop stops at 4 (12500).
            inSampleSize++;
        }

        return inSampleSize;
    }



    /**
     * 图片漫水印*/
    public static Bitmap watermark(Bitmap src, Bitmap watermark, int veitical,int padding) {

        // The result is an ARGB_8888 bitmap the size of src, with src drawn at the origin.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src
                .getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(src, 0, 0, paint);

        // veitical is the x offset. y places the watermark's bottom edge padding pixels above
        // src's bottom: with src height 1000, watermark height 100 and padding 20, y = 880.
        canvas.drawBitmap(watermark, veitical,
                (src.getHeight() - watermark.getHeight()) - padding, paint);

        return result;
    }

    /***
     *按比例缩放图片 *
     */
    public static Bitmap createTransparentBitmap(Bitmap source, float alpha) {
        // alpha is used as a scale factor for both sides, not as opacity. A 1000x800 source with
        // alpha 0.5 gives a 500x400 bitmap drawn with a default paint.
        Bitmap transBmp = Bitmap.createBitmap((int) (source.getWidth() * alpha), (int) (source.getHeight() * alpha),
                source.getConfig());
        Canvas canvas = new Canvas(transBmp);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        matrix.setScale(alpha, alpha);
        canvas.drawBitmap(source, matrix, paint);
        return transBmp;
    }
}
