/*
 * Converts NV21 frame bytes to ARGB_8888 bitmaps with the RenderScript YUV-to-RGB intrinsic,
 * holding one RenderScript context and one pair of allocations for all calls.
 */
package com.nortatec.media_demo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class YuvToRgbConverter {

    private RenderScript renderScript;

    private ScriptIntrinsicYuvToRGB yuvToRgbScript;
    private Type.Builder outputBuilder;
    private Type.Builder inputBuilder;

    private Allocation outputAllocation;
    private Allocation inputAllocation;

    public YuvToRgbConverter(Context context) {
        renderScript = RenderScript.create(context);
        yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
    }

    public Bitmap convert(byte[] data, int width, int height) {
        // The allocations are built on the first call and reused afterwards, sized from that
        // call's data length, width and height. Later calls are therefore expected to pass frames
        // of the same size.
        if (inputBuilder == null) {
            inputBuilder = new Type.Builder(renderScript, Element.U8(renderScript)).setX(data.length);
            inputAllocation = Allocation.createTyped(renderScript, inputBuilder.create(), Allocation.USAGE_SCRIPT);
            outputBuilder = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                .setX(width)
                .setY(height);
            outputAllocation = Allocation.createTyped(renderScript, outputBuilder.create(), Allocation.USAGE_SCRIPT);
        }

        inputAllocation.copyFrom(data);
        yuvToRgbScript.setInput(inputAllocation);
        yuvToRgbScript.forEach(outputAllocation);

        // Each call returns a new bitmap, which the caller owns and may recycle.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputAllocation.copyTo(bitmap);
        return bitmap;
    }
}
