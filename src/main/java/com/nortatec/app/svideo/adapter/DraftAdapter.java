/*
 * Lists saved video drafts as square tiles, each showing the draft's bitmap and its duration
 * formatted by DateUtils2.formatClock. Taps are forwarded to an OnItemClickListener along with the
 * row's adapter position. The listener is handed to each holder when the holder is created, so
 * setListener must be called before the list creates its holders for taps to reach it.
 */
package com.nortatec.app.svideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.bean.VideoDraftInfo;

import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {

    private List<VideoDraftInfo> drafts;
    private OnItemClickListener listener;
    private float itemWidth;

    public DraftAdapter(List<VideoDraftInfo> drafts, float itemWidth) {
        this.drafts = drafts;
        this.itemWidth = itemWidth;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_small_video_draft, parent, false);
        return new DraftViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        VideoDraftInfo draft = getDraft(position);
        // getDraft returns null only when the list is null or empty, and in that case the bind
        // leaves the holder's previous content in place.
        if (draft == null) {
            return;
        }
        holder.imageView.setImageBitmap(draft.getBitmap());
        long duration = draft.getDuration();
        holder.durationView.setText(DateUtils2.formatClock(duration));
    }

    @Override
    public int getItemCount() {
        return drafts == null ? 0 : drafts.size();
    }

    private VideoDraftInfo getDraft(int position) {
        return drafts == null || drafts.isEmpty() ? null : drafts.get(position);
    }

    class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView durationView;
        DraftViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            durationView = itemView.findViewById(R.id.text_view);
            // The tile is square: the float width is rounded and the same value is used for the
            // height, so a width of 107.6 gives a 108 by 108 tile.
            itemView.getLayoutParams().width = Math.round(itemWidth);
            itemView.getLayoutParams().height = itemView.getLayoutParams().width;
            itemView.setOnClickListener((OnViewClickListener) v -> {
                notifyClick(listener, v);
            });
        }

        private void notifyClick(OnItemClickListener listener, View view) {
            // When no listener is set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped view and its adapter position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
