/*
 * RecyclerView adapter for the share grid: each cell shows a label and an icon from a list of
 * pairs that the dialog owns and fills. Icon taps are reported through OnItemClickListener with
 * the holder's current adapter position. One cell at a time can be marked selected. Binding spins
 * that cell's icon continuously and clears any animation on the others, and setSelectedPosition
 * and clearSelection rebind just the affected cell.
 */
package com.nortatec.app.umeng;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;

import java.util.List;

class ShareItemAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    /**
     * Same list instance the dialog appends to. The adapter keeps the reference, so callers must
     * notify after changing the list.
     */
    private List<Pair<String, Integer>> items;
    private Context context;
    private OnItemClickListener listener;

    ShareItemAdapter(Context context, List<Pair<String, Integer>> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds every holder of this adapter.
        bindItemViewHolder((ShareItemViewHolder) holder, position);
    }

    @NonNull
    public ShareItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_shared_item, parent, false);
        ShareItemViewHolder holder = new ShareItemViewHolder(itemView);
        return holder;
    }

    public void bindItemViewHolder(@NonNull ShareItemViewHolder holder, final int position) {

        Pair<String, Integer> item = getItem(position);
        holder.icon.setImageResource(item.second);
        holder.name.setText(item.first);
        // Holders are reused across positions, so the animation is cleared explicitly for cells
        // that are not selected.
        if (position == selectedPosition) {
            startRotation(holder.icon);
        } else {
            stopRotation(holder.icon);
        }
    }

    public Pair<String, Integer> getItem(int position) {
       return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds only the newly selected cell; a previously selected cell is not rebound here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
    }

    public void clearSelection() {
        // Keeps the old position so it can be rebound after the reset. The notify is skipped when
        // nothing was selected or the position lies outside the list.
        int position = selectedPosition;
        selectedPosition = -1;
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    private void startRotation(View view) {
        // One full turn about the view's center every 1500 ms, at constant speed, repeating until
        // cleared.
        RotateAnimation animation = new RotateAnimation(
                0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setFillAfter(true);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    private void stopRotation(View view) {
        view.clearAnimation();
    }

    class ShareItemViewHolder extends RecyclerView.ViewHolder {

        ImageButton icon;
        TextView name;

        ShareItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            icon.setOnClickListener((OnViewClickListener) view -> onIconClick(view));

        }

        private void onIconClick(View view) {
            if (listener != null) {
                // Uses the position at click time, so it matches the holder's current binding.
                listener.onItemClick(view, getAdapterPosition());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;

    }

}
