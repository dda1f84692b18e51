/*
 * RecyclerView adapter for the media grid: it picks a video or image row layout from each file's
 * name. It then binds the thumbnail, a GIF badge or video duration, and the check state read from
 * SelectionStore by path. Clicks on a thumbnail and on its check box go to one ImageItemListener,
 * which gets the adapter position; for check boxes, the listener also decides whether the
 * thumbnail's checked mask follows the box. Each holder captures the listener when it is created,
 * so setListener must be called before the list is first laid out.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionStore;
import com.nortatec.app.imagepicker.utils.ImagePickerUtils;
import com.nortatec.app.imagepicker.utils.MediaUtils;
import com.nortatec.app.imagepicker.view.CheckedMaskImageView;

import java.util.List;

/**
 * 图片,Gif以及video等的combained adapter.
 */
public class ImageAdapter extends RecyclerView.Adapter {

    private List<MediaFile> mediaFiles;
    private ImageItemListener listener;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so callers that change it must notify this adapter
     * themselves.
     */
    public ImageAdapter(Context context, @NonNull List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Type 3 marks a video, detected from the file name alone; every other file, GIFs included,
     * gets type 2 and the image layout.
     */
    @Override
    public int getItemViewType(int position) {
        MediaFile file = mediaFiles.get(position);
        String fileName = file.getName();
        if (MediaUtils.isVideoFileName(fileName)) {
            return 3;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return mediaFiles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ImageViewHolder holder;
        switch (viewType) {
            case 3:  // video
                holder = new VideoViewHolder(inflater.inflate(R.layout.layout_image_picker_item_video, parent, false), listener);
                break;
            case 2:
            default:  // image
                holder = new GifViewHolder(inflater.inflate(R.layout.layout_image_picker_item_image, parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    public void bindHolder(@NonNull ImageViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        //noinspection SwitchIntDef
        MediaFile file = getItem(position);
        switch (itemViewType) {
            case 2:  // image
            case 3:  // video
                bindMedia(holder, file);
                break;
        }
    }

    /**
     * 设置adapter的item点击事件监听.
     *
     * @param listener 保存图片点击事件的监听.
     */
    public void setListener(ImageItemListener listener) {
        // Holders created before this call keep the old listener, since each holder stores the
        // listener it was given at creation.
        this.listener = listener;
    }

    public interface ImageItemListener {

        /**
         * 图片的item选中点击事件监听.
         *
         * @param view     被点击的{@link CheckBox}.
         * @param position 被点击的{@link CheckBox}的item位置.
         * @return 是否同步图片的选中状态
         */
        boolean onCheckChanged(@NonNull CheckBox view, int position);

        /**
         * 图片的item点击事件监听.
         *
         * @param view     被点击的图片.
         * @param position 被点击的图片的item位置.
         */
        void onItemClick(@NonNull View view, int position);

    }

    private void bindMedia(ImageViewHolder holder, MediaFile file) {
        String path = file.getPath();
        // The checked state is read from SelectionStore each time a row is bound, so a recycled
        // row does not carry over the check of the file it showed before.
        boolean selected = SelectionStore.getInstance().isSelected(file.getPath());
        holder.checkBox.setChecked(selected);
        holder.imageView.setChecked(selected);
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.imageView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Image rows are GifViewHolders even for still images, so the badge is shown only when the
        // path itself is a GIF.
        if (holder instanceof GifViewHolder) {
            if (MediaUtils.isGif(path)) {
                ((GifViewHolder) holder).gifBadge.setVisibility(View.VISIBLE);
            } else {
                ((GifViewHolder) holder).gifBadge.setVisibility(View.GONE);
            }
        }

        if (holder instanceof VideoViewHolder) {
            // Only video holders have a duration view; the text comes from the file's stored
            // duration via ImagePickerUtils.formatDuration.
            String durationText = ImagePickerUtils.formatDuration(file.getDuration());
            ((VideoViewHolder) holder).durationView.setText(durationText);
        }

    }

    public MediaFile getItem(int position) {
        return mediaFiles.get(position);
    }

    static class VideoViewHolder extends ImageViewHolder {

        TextView durationView;

        VideoViewHolder(@NonNull View itemView, ImageItemListener listener) {
            super(itemView, listener);
            durationView = itemView.findViewById(R.id.tv_item_video_duration);
        }
    }

    static class GifViewHolder extends ImageViewHolder {

        ImageView gifBadge;

        GifViewHolder(@NonNull View itemView, ImageItemListener listener) {
            super(itemView, listener);
            gifBadge = itemView.findViewById(R.id.iv_item_gif);
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        CheckedMaskImageView imageView;
        AppCompatCheckBox checkBox;

        ImageViewHolder(@NonNull View itemView, ImageItemListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_image);
            checkBox = itemView.findViewById(R.id.cb_item_check);
            int accentColor = ContextCompat.getColor(checkBox.getContext(), R.color.image_picker_theme_accent);
            int checkboxNormalColor = ContextCompat.getColor(checkBox.getContext(), R.color.image_picker_checkbox_normal_color);
            ImagePickerUtils.setCheckBoxTint(checkBox, checkboxNormalColor, accentColor);
            imageView.setOnClickListener(view -> handleItemClick(listener, view));
            checkBox.setOnClickListener(view -> handleCheckClick(listener, view));
        }

        private void handleItemClick(ImageItemListener listener, View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed or before layout, so listeners should check it before indexing.
                listener.onItemClick(view, this.getAdapterPosition());
            }
        }

        /**
         * By the time this runs, the check box has already toggled itself. The listener's return
         * value decides whether the thumbnail mask follows it; on false the mask is left alone,
         * and putting the box back is up to the listener.
         */
        private void handleCheckClick(ImageItemListener listener, View view) {
            if (listener != null) {
                boolean selectable = listener.onCheckChanged((CheckBox) view, getAdapterPosition());
                if (selectable) {
                    imageView.setChecked(checkBox.isChecked());
                }
            }
        }

    }
}
