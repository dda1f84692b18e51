/*
 * Glide transformation that paints the source bitmap through a shader into a transparent bitmap of
 * the same size, keeping only a rounded rectangle inset by margin on each side. CornerType chooses
 * which corners get the radius. equals, hashCode and the disk cache key all combine radius, margin
 * and corner type, so different settings are cached separately.
 */
package com.nortatec.app.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 圆角变换: 按 CornerType 给图片的部分或全部角加圆角, margin 为四周留白
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.nortatec.app.glide.RoundedCornersTransformation.";

    /**
     * 圆角位置
     */
    public enum CornerType {
        /** 四个角 */
        ALL,
        /** 仅左上角 */
        TOP_LEFT,
        /** 除左上角外的三个角 */
        OTHER_TOP_LEFT
    }

    private int radius;
    private int margin;
    private CornerType cornerType;

    public RoundedCornersTransformation(int radius) {
        this(radius, 0, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result has the source bitmap's size; outWidth and outHeight play no part in sizing
        // it.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is enabled so the area outside the rounded path stays transparent.
        bitmap.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps bitmap pixels one to one onto canvas coordinates, so drawing the path
        // copies only the pixels inside it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float r = radius;
        // Radii are x/y pairs in clockwise order from the top-left; e.g. with radius 8, TOP_LEFT
        // gives {8,8,0,0,0,0,0,0} and OTHER_TOP_LEFT gives {0,0,8,8,8,8,8,8}.
        float topLeft = cornerType == CornerType.OTHER_TOP_LEFT ? 0 : r;
        float other = cornerType == CornerType.TOP_LEFT ? 0 : r;
        float[] radii = {topLeft, topLeft, other, other, other, other, other, other};
        Path path = new Path();
        // With margin 4 on a 100x80 bitmap the shape spans 4..96 by 4..76, which leaves a
        // transparent border.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + margin + cornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Underscores separate the values so that radius 1 with margin 23 and radius 12 with
        // margin 3 produce different keys.
        messageDigest.update((ID + radius + "_" + margin + "_" + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
