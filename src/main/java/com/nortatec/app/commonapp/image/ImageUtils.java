/*
 * Image helpers built on Glide and BitmapFactory. They load URLs into an ImageView, turn a photo
 * into a smaller JPEG, copy media into the public Pictures and Movies folders and map stored paths
 * to loadable URLs. compressToTempFile chains three steps before writing: decodeSampledBitmap (a
 * bounds pass, then calculateInSampleSize, then the real decode), readExifRotation and
 * rotateBitmap. The other helpers stand alone and keep no state.
 */
package com.nortatec.app.commonapp.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortatec.app.common.utils.DateUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.IoUtils;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.glide.GlideRoundTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static void loadImage(ImageView view, String imgUrl) {
        // An empty or null URL returns before Glide is called, so the view keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        Glide.with(view.getContext()).load(imgUrl)
                .apply(new RequestOptions().placeholder(new ColorDrawable(view.getContext().getResources().getColor(R.color.background_gray)))
                        .error(new ColorDrawable(Color.WHITE))
                        .fallback(new ColorDrawable(Color.RED))).into(view);

    }

    public static void loadImageCenterCrop(ImageView view, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        Glide.with(view.getContext()).load(imgUrl)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(new ColorDrawable(view.getContext().getResources().getColor(R.color.background_gray)))
                        .error(new ColorDrawable(Color.WHITE))
                        .fallback(new ColorDrawable(Color.RED))).into(view);
    }

    public static void loadCircleImage(ImageView view, String imgUrl) {

        // Unlike the two loaders above, the URL goes to Glide with no empty check and no
        // placeholder or error drawables.
        Glide.with(view).load(imgUrl).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(view.getContext()))).into(view);
    }

    /**
     * 将图片按 480*800 采样压缩，并按 EXIF 方向旋转，保存为临时 JPEG 文件。
     *
     * @param orginalFilePath
     * @param outputDir
     * @return
     */
    @Nullable
    public static File compressToTempFile(String orginalFilePath, String outputDir) {
        // The bitmap is null if the path cannot be decoded. rotateBitmap passes null through, and
        // the compress call then throws inside the try, which turns the result into null.
        Bitmap rawBM = decodeSampledBitmap(orginalFilePath);
        int degree = readExifRotation(orginalFilePath);
        if (degree != 0) {
            // The rotated copy replaces rawBM, so the recycle in finally frees the rotated bitmap.
            rawBM = rotateBitmap(rawBM, degree);
        }

        File compressedImagePath = null;
        FileOutputStream fos = null;
        try {
            // An existing file with this name is deleted first. Otherwise the parent folders are
            // created so the stream can open.
            compressedImagePath = new File(outputDir, "temp_" + DateUtils.getNow() + ".jpg");
            if (!compressedImagePath.exists()) {
                compressedImagePath.getParentFile().mkdirs();
            } else {
                compressedImagePath.delete();
            }
            fos = new FileOutputStream(compressedImagePath);
            // Quality 100 keeps JPEG loss minimal, so the size reduction comes from the sampling
            // in decodeSampledBitmap.
            rawBM.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure, including a null bitmap, yields null, which matches the @Nullable
            // return.
            compressedImagePath = null;
        } finally {
            // closeQuietly covers the paths where an exception skipped the close above. Recycling
            // here frees the pixels after success and failure alike.
            IoUtils.closeQuietly(fos);
            if (rawBM != null) {
                rawBM.recycle();
            }
        }
        return compressedImagePath;
    }

    public static File saveBitmap(Bitmap bitmap, File f, int quality) {
        // Deleting first makes createNewFile start from an empty file. On IOException null is
        // returned instead of f, and the caller's bitmap is not recycled.
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            f.createNewFile();

            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return f;
    }

    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels. The second
        // decode uses the chosen sample size and returns the bitmap, or null if the file cannot be
        // decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within 480 by 800 keep sample size 1. Example: a 3000 wide, 4000 high image gives
        // heightRatio round(5.0)=5 and widthRatio round(6.25)=6. The smaller, 5, is chosen, and
        // BitmapFactory rounds it down to the power of two 4, which decodes to 750 by 1000.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static int readExifRotation(String path) {

        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to ORIENTATION_NORMAL. Mirrored or transposed orientations
            // match no case and give 0, as does an IOException.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // filter=true smooths the rotated pixels. Width and height swap for 90 and 270
            // degrees.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            return bitmap;
        }
    }

    /**
     * 将图片保存到系统相册
     *
     * @param localPath
     */
    public static String saveImageToPictures(String localPath) {
        File originalFile = new File(localPath);

        if (!originalFile.exists()) {
            return "";
        }

        // The target is the external storage root joined with the Pictures folder name. An empty
        // string is returned when the source is missing or the folder cannot be made.
        String outputDir = Environment.DIRECTORY_PICTURES;
        File path = new File(Environment.getExternalStorageDirectory(), outputDir);
        if (!path.exists() && !path.mkdirs()) {
            return "";
        }
        // The substring keeps the leading separator, e.g. /sdcard/DCIM/a.jpg gives /a.jpg, which
        // File(parent, child) joins as Pictures/a.jpg.
        String fileName = !TextUtils.isEmpty(localPath) ?
                localPath.substring(localPath.lastIndexOf(File.separator)) :
                System.currentTimeMillis() + ".jpg";
        File cacheFile = new File(path, fileName);
        // A file of the same name in Pictures is replaced. A createNewFile failure is only logged,
        // and the result of copyFile decides the return value.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (FileUtils.copyFile(originalFile, cacheFile)) {
            return cacheFile.getAbsolutePath();
        } else {
            return "";
        }
    }


    /**
     * Follows the same steps as saveImageToPictures, with the Movies folder as the destination.
     */
    public static String saveVideoToMovies(String localPath) {
        File originalFile = new File(localPath);

        if (!originalFile.exists()) {
            return "";
        }

        String outputDir = Environment.DIRECTORY_MOVIES;
        File directory = new File(Environment.getExternalStorageDirectory(), outputDir);
        if (!directory.exists() && !directory.mkdirs()) {
            return "";
        }
        String fileName = !TextUtils.isEmpty(localPath) ?
                localPath.substring(localPath.lastIndexOf(File.separator)) :
                System.currentTimeMillis() + "." + localPath.substring(localPath.lastIndexOf("."));
        File cacheFile = new File(directory, fileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (FileUtils.copyFile(originalFile, cacheFile)) {
            return cacheFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Same as toFullUrl, under the name the auction adapters call.
     */
    public static String getImageUrl(String url) {
        return toFullUrl(url);
    }

    public static String toFullUrl(String url) {
        if (url.startsWith("/storage")) {
            url = "file://" + url;
        } else if (!url.startsWith("http")) {
            url = "https://res.app.example/" + url;
        }

        return url;
    }
}
