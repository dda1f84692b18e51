/*
 * Shows a list of image URLs as fixed-size tiles, loads each one with Glide and lets the user pick
 * at most one tile by tapping. The selected index lives in the adapter, and onBindViewHolder reads
 * it to show or hide a check mark. The holder's click handler changes that index and asks for both
 * the old row and the new row to be rebound. Callers can read or preset the selection through the
 * public getter and setter, but setSelectedPosition does not trigger a rebind by itself.
 */
package com.nortatec.app.svideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.svideo.R;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {

    private Context context = null;
    private List<String> imageUrls;
    /**
     * NO_POSITION means nothing is selected, and only one index is held, so at most one tile is
     * selected at a time.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int itemWidth;
    private int itemHeight;

    public CoverAdapter(Context context, List<String> imageUrls, int itemWidth, int itemHeight) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_small_video_covers_item, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverViewHolder holder, int position) {
        String url = getUrl(position);
        Glide.with(context).load(url).into(holder.imageView);
        // The check mark depends only on selectedPosition, so a recycled holder is reset to hidden
        // for every row except the selected one.
        holder.checkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    private String getUrl(int position) {
        return imageUrls == null ? null : imageUrls.get(position);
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

    class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkImageView;
        CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image_view);
            this.checkImageView = itemView.findViewById(R.id.check_image_view);
            // Each tile takes the width and height passed to the constructor, overriding the size
            // set in the layout.
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
            itemView.setOnClickListener((OnViewClickListener) v -> {
                toggleSelection(v);
            });
        }

        private void toggleSelection(View view) {
            int position = getAdapterPosition();
            int formerSelectedPosition = selectedPosition;
            // Tapping the selected tile clears the selection, and tapping any other tile moves it
            // there. For example, with 2 selected, tapping 5 selects 5 and rebinds rows 2 and 5;
            // tapping 5 again leaves nothing selected.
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
