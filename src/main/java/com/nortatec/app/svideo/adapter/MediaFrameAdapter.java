/*
 * Shows a list of bitmaps, one per row, each in an ImageView inflated with the context given to
 * the constructor. Arrays are wrapped with Arrays.asList, which gives a fixed-size list backed by
 * that array. The setters only swap the list or the item width; neither asks the list to rebind,
 * and the width is read only when a holder is created.
 */
package com.nortatec.app.svideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.svideo.R;

import java.util.Arrays;
import java.util.List;

public class MediaFrameAdapter extends RecyclerView.Adapter<MediaFrameAdapter.MediaFrameViewHolder> {

    private Context context;
    private List<Bitmap> bitmaps;
    private float itemWidth;

    public MediaFrameAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = Arrays.asList(bitmaps);
    }

    public MediaFrameAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = Arrays.asList(bitmaps);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @NonNull
    @Override
    public MediaFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_media_frame, parent, false);
        return new MediaFrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaFrameViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so the bind is not reached in that case.
        Bitmap bitmap = bitmaps.get(position);
        holder.imageView.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    class MediaFrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        MediaFrameViewHolder(@NonNull View itemView) {
            super(itemView);
            // A width of 0, the default, keeps the width set in the layout; any other value is
            // rounded, so 80.4 becomes 80.
            if (itemWidth != 0) {
                itemView.getLayoutParams().width = Math.round(itemWidth);
            }
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}
