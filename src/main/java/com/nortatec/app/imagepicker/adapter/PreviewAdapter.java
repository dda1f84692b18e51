/*
 * RecyclerView adapter for the thumbnail strip under the preview pager: each cell loads a path
 * through the configured image loader, shows a video or GIF badge, and highlights the cell at
 * selectedIndex. In check mode the strip keeps every path and dims those not in SelectionStore.
 * Outside check mode, removePath takes paths out of the list. selectPath, addPath and removePath
 * each return the new highlighted index, or -1 when the path is absent, so callers can scroll the
 * strip to it.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionStore;
import com.nortatec.app.imagepicker.utils.ImagePickerUtils;
import com.nortatec.app.imagepicker.utils.MediaUtils;
import com.nortatec.app.imagepicker.view.CheckedImageView;
import com.nortatec.app.imagepicker.view.CircleImageView;

import java.util.List;

/**
 * 图片预览底部图片的预览adapter.
 */
public class PreviewAdapter extends RecyclerView.Adapter {

    private List<String> paths;
    private OnPreviewClickListener listener;
    private boolean showCheck;
    /**
     * Starts at 0, so the first cell is highlighted until selectPath runs; -1 means no cell is
     * highlighted.
     */
    private int selectedIndex;

    public PreviewAdapter(List<String> paths, boolean showCheck) {
        this.paths = paths;
        this.showCheck = showCheck;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public PreviewViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_picker_preivew_bottom_item, parent, false);
        PreviewViewHolder holder = new PreviewViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((PreviewViewHolder) holder, position);
    }

    public void bindHolder(@NonNull PreviewViewHolder holder, int position) {
        String path;
        path = getPath(position);
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.imageView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isVideo = MediaUtils.isVideo(path);
        if (isVideo) {
            holder.videoBadge.setImageResource(R.drawable.image_picker_icon_video);
            // The video badge gets 2 dp of padding around its icon, while the GIF branch resets
            // padding to zero, since recycled holders keep the padding of their last binding.
            int padding = ImagePickerUtils.dp2px(holder.videoBadge.getContext(), 2f);
            holder.videoBadge.setPadding(padding, padding, padding, padding);
            holder.videoBadge.setVisibility(View.VISIBLE);
        } else if (MediaUtils.isGif(path)) {
            holder.videoBadge.setImageResource(R.drawable.image_picker_icon_gif);
            holder.videoBadge.setPadding(0,0,0,0);
            holder.videoBadge.setVisibility(View.VISIBLE);
        } else {
            holder.videoBadge.setVisibility(View.GONE);
        }
        holder.imageView.setChecked(selectedIndex == position);
        // In check mode only, cells whose path is not selected are drawn as unusable, using the
        // disabled color and blend mode set up in the holder.
        if (showCheck) {
            boolean selectable = SelectionStore.getInstance().isSelected(path);
            holder.imageView.setUsable(selectable);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    /**
     * Finds the first index whose path equals the argument by a linear scan, then refreshes only
     * the cells whose highlight changes. Example: with paths [a, b, c] and selectedIndex 0,
     * selectPath(c) sets 2 and refreshes cells 0 and 2. selectPath(x) then sets -1 and refreshes
     * cell 2. Calling selectPath(c) while 2 is already selected just refreshes cell 2.
     */
    public int selectPath(String path) {
        int previousIndex = selectedIndex;
        int newIndex = -1;
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                newIndex = i;
                break;
            }
        }
        if (newIndex < 0 && previousIndex < 0) {
            // 前后都没有选中项,无需刷新
            return newIndex;
        } else if (newIndex < 0) {
            selectedIndex = newIndex;
            // previousIndex may lie past the end after removePath shrank the list, so it is
            // refreshed only while still in range.
            if (previousIndex < paths.size()) {
                notifyItemChanged(previousIndex);
            }
        } else if (previousIndex < 0) {
            selectedIndex = newIndex;
            notifyItemChanged(newIndex);
        } else if (newIndex != previousIndex) {
            selectedIndex = newIndex;
            if (previousIndex < paths.size()) {
                notifyItemChanged(previousIndex);
            }
            notifyItemChanged(newIndex);
        } else {
            notifyItemChanged(newIndex);
        }
        return newIndex;
    }

    /**
     * Appends the path only if it is absent, refreshing the whole list after appending, then
     * highlights it. Adding an existing path just moves the highlight to it.
     */
    public int addPath(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
            notifyDataSetChanged();
        }
        int newIndex = selectPath(path);
        return newIndex;
    }

    public int removePath(String path) {
        // In check mode the path stays in the strip and is only shown as unusable once deselected.
        // Otherwise it is removed, so the following selectPath finds nothing, clears the highlight
        // and returns -1.
        if (!showCheck) {
            paths.remove(path);
            notifyDataSetChanged();
        }
        int newIndex = selectPath(path);
        return newIndex;
    }

    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        CheckedImageView imageView;
        CircleImageView videoBadge;

        PreviewViewHolder(@NonNull View itemView, OnPreviewClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            videoBadge = itemView.findViewById(R.id.image_video);
            imageView.setDisableColor(Color.parseColor("#99FFFFFF"));
            imageView.setDisableColorPorterDuffMode(PorterDuff.Mode.LIGHTEN);
            imageView.setOnClickListener(view -> handleClick(listener, view));
        }

        private void handleClick(OnPreviewClickListener listener, View view) {
            if (listener != null) {
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }

    }

    public interface OnPreviewClickListener {
        /**
         * 预览底部图片的点击事件监听.
         *
         * @param view  被点击的预览底部的图片.
         * @param position 被点击的预览底部的图片的索引位置.
         */
        void onItemClick(View view, int position);
    }

    public void setListener(OnPreviewClickListener listener) {
        this.listener = listener;
    }

}
