/*
 * Shows a list of animated previews, where each row is itself a list of bitmaps handed to a
 * GifFrameView together with a shared frame delay. The adapter keeps its own list of rows, fills
 * it from the constructor or replaces it through setFrames, and adds one row at a time through
 * addFrame. A tap on a row sets or clears selectedPosition and rebinds the affected rows, so only
 * the selected row shows its check mark.
 */
package com.nortatec.app.svideo.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.view.GifFrameView;

import java.util.ArrayList;
import java.util.List;

public class GifFrameAdapter extends RecyclerView.Adapter<GifFrameAdapter.GifViewHolder> {

    /**
     * Each element is one row, holding the ordered bitmaps of one preview.
     */
    private List<List<Bitmap>> frames = null;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * The constructor argument replaces this default, and the same delay is applied to every row
     * on bind.
     */
    private long frameDelay = 120L;

    public GifFrameAdapter(List<List<Bitmap>> frames, long frameDelay, int frameWidth, int frameHeight) {
        // The rows are copied into a new list, so later changes to the caller's outer list do not
        // change what the adapter shows.
        this.frames = new ArrayList<>();
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameDelay = frameDelay;
        if (frames != null && !frames.isEmpty()) {
            this.frames.addAll(frames);
        }
    }

    public void setFrames(List<List<Bitmap>> frames) {
        if (this.frames == null) {
            this.frames = new ArrayList<>();
        } else {
            // The old rows are cleared before the new ones are added, and a null or empty argument
            // leaves the adapter empty; the full refresh then rebinds every row.
            this.frames.clear();
        }
        if (frames != null && !frames.isEmpty()) {
            this.frames.addAll(frames);
        }
        notifyDataSetChanged();
    }

    /**
     * The frame always goes to the end of the list. The position is reported as the inserted row,
     * so it should be the index the frame lands at.
     */
    public void addFrame(List<Bitmap> frame, int position) {
        if (this.frames == null) {
            this.frames = new ArrayList<>();
        }
        this.frames.add(frame);
        notifyItemInserted(position);
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_small_video_covers, parent, false);
        return new GifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        List<Bitmap> frame = getFrameAt(position);
        // Visibility is set on every bind so that a recycled holder does not keep a stale check
        // mark.
        holder.checkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.gifFrameView.setFrames(frame)
                .setFrameDelay(frameDelay);
    }

    @Override
    public int getItemCount() {
        return frames == null ? 0 : frames.size();
    }

    private List<Bitmap> getFrameAt(int position) {
        return frames == null ? null : frames.get(position);
    }

    private void selectPosition(int position) {
        this.selectedPosition = position;
    }

    private void clearSelection() {
        this.selectedPosition = RecyclerView.NO_POSITION;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class GifViewHolder extends RecyclerView.ViewHolder {
        GifFrameView gifFrameView;
        ImageView checkImageView;
        GifViewHolder(@NonNull View itemView) {
            super(itemView);
            this.gifFrameView = itemView.findViewById(R.id.image_view);
            this.checkImageView = itemView.findViewById(R.id.check_image_view);
            // Every row uses the frame size given to the constructor instead of the size set in
            // the layout.
            itemView.getLayoutParams().width = frameWidth;
            itemView.getLayoutParams().height = frameHeight;
            itemView.setOnClickListener((OnViewClickListener) v -> {
                toggleSelection(v);
            });
        }

        private void toggleSelection(View view) {
            int position = getAdapterPosition();
            int formerSelectedPosition = selectedPosition;
            // Tapping the selected row deselects it, and tapping any other row makes that row the
            // selection. With row 1 selected, tapping row 3 rebinds rows 1 and 3; tapping row 3
            // again clears the selection.
            boolean isCancel = selectedPosition == position;
            if (isCancel) {
                clearSelection();
            } else {
                selectPosition(position);
            }
            notifyItemChanged(formerSelectedPosition);
            notifyItemChanged(position);
        }
    }
}
