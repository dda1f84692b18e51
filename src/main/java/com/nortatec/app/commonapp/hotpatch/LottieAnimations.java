/*
 * Loads Lottie animations into a LottieAnimationView, preferring files from the hot-patch package
 * that AnimationFiles resolves. When none exist, it falls back to bundled assets under
 * "animations/". setAnimation sets only the animation JSON. setAnimationWithImages also gives the
 * view an image source: either the bundled asset folder, or a delegate that decodes bitmaps from
 * the patch directory. The JSON and the images are chosen independently, so a patched JSON can be
 * paired with bundled images and the reverse.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;
import java.io.FileInputStream;

public class LottieAnimations {

    /**
     * The returned string is passed to setAnimationFromJson as JSON content, not as a file path.
     * Empty means there is no patched animation.
     */
    private static String resolveAnimationPath(String animationName) {
        return AnimationFiles.readAnimationJson(animationName);
    }

    private static String resolveImagesPath(String animationName, String imagesFolder) {
        return AnimationFiles.getAnimationPath(animationName, imagesFolder);
    }

    public static void setAnimation(@NonNull LottieAnimationView view, @NonNull final String animationName) {
        String path = resolveAnimationPath(animationName);
        if (TextUtils.isEmpty(path)) {
            String filePath = "animations" + File.separator + animationName + ".json";
            view.setAnimation(filePath);
        } else {
            // animationName serves as Lottie's cache key for the JSON.
            view.setAnimationFromJson(path, animationName);
        }
    }

    public static void setAnimationWithImages(@NonNull LottieAnimationView view, @NonNull final String animationName, @NonNull String imagesFolder) {
        String path = resolveAnimationPath(animationName);
        if (TextUtils.isEmpty(path)) {
            String filePath = "animations" + File.separator + animationName + ".json";
            view.setAnimation(filePath);
        } else {
            view.setAnimationFromJson(path, animationName);
        }
        final String imagesPath = resolveImagesPath(animationName, imagesFolder);
        if (TextUtils.isEmpty(imagesPath)) {
            String filePath = "animations" + File.separator + imagesFolder;
            view.setImageAssetsFolder(filePath);
        } else {
            // The delegate is asked for each image asset, and each one is opened as
            // imagesPath/asset file name.
            view.setImageAssetDelegate(new ImageAssetDelegate() {
                @Nullable
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    //建立输入字节流
                    try (FileInputStream inputStream = new FileInputStream(imagesPath + File.separator +
                            asset.getFileName())) {
                        //用一个位图来获取这个图片
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (null != bitmap) {
                            return bitmap;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the file is missing or cannot be decoded, a 1×1 alpha-only bitmap is
                    // returned, so Lottie always receives a non-null bitmap.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                }
            });
        }
    }
}
