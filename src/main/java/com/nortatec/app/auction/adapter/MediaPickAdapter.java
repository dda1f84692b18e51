/*
 * Feeds a RecyclerView from a mixed list: String entries become an "add" cell and other entries
 * become a media thumbnail cell with a delete control and a video badge. The view type from
 * getItemViewType picks the layout in createHolder and decides which views the holder looks up.
 * bindItem then fills those views and registers the holder as their click listener. Clicks go
 * through doClick, which reads the holder's current adapter position and forwards to the
 * MediaClickListener the holder got when it was created. The list is kept by reference, so callers
 * that change it must notify the adapter themselves.
 */
package com.nortatec.app.auction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.auction.R;
import com.nortatec.app.auction.view.AttachmentView;
import com.nortatec.app.commonapp.bean.MediaFileInfo;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;

import java.util.List;

public class MediaPickAdapter extends RecyclerView.Adapter<MediaPickAdapter.MediaViewHolder> {

    /**
     * Held as passed in, not copied. Each entry is a String for the add cell; any other entry is
     * treated as a media file.
     */
    private List<Object> items;

    /**
     * Handed to each holder at creation, so setting it later does not reach holders that already
     * exist.
     */
    private MediaClickListener listener;

    public MediaPickAdapter(List<Object> items) {
        this.items = items;
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    // 0: "add" entry (String item), 1: picked media file
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return (items == null) ? 0 : items.size();
    }

    @NonNull
    public MediaViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Fallback layout; getItemViewType only ever returns 0 or 1, so the default branch keeps
        // the media layout.
        int layoutId = R.layout.layout_pick_item;

        switch (viewType) {

            case 0:
                layoutId = R.layout.layout_pick_item_add;
                break;

            case 1:
                layoutId = R.layout.layout_pick_item;
                break;

            default:
                break;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new MediaViewHolder(view, listener, viewType);
    }

    public void bindItem(@NonNull MediaViewHolder viewHolder, int position) {

        // Runs on every bind, so a recycled holder always has its click listener attached to the
        // views of its own type.
        viewHolder.bindPosition(position);

        if (getItem(position) instanceof String) {
            // The String's text is shown on the attachment view, and doClick compares the same
            // text to tell the add cell from other text cells.
            String value = String.valueOf(getItem(position));
            viewHolder.attachImage.setText(value);
        } else if (getItem(position) instanceof MediaFileInfo) {
            MediaFileInfo file = (MediaFileInfo) getItem(position);

            if (file == null) {
                return;
            }

            Context context = viewHolder.itemView.getContext();
            String url = file.getPath();

            // Videos show their cover image when one is available
            if (url.endsWith("mp4") && (!TextUtils.isEmpty(file.getCover()))) {
                url = file.getCover();
            }

            ImageLoader2.with(context)
                    .load(ImageUtils.getImageUrl(url))
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .into(viewHolder.pickImage);

            // Set on every bind so a recycled holder does not keep a badge from an earlier video.
            viewHolder.videoTag.setVisibility(file.isVideo() ? View.VISIBLE : View.GONE);

        }
    }

    private Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    class MediaViewHolder extends RecyclerView.ViewHolder implements OnViewClickListener {

        /**
         * Set from bindPosition, then overwritten in doClick with the current adapter position.
         */
        int position = 0;
        int viewType;
        AttachmentView attachImage;
        ImageView pickImage;
        LinearLayout deleteContainer;
        ImageView videoTag;
        MediaClickListener listener;

        MediaViewHolder(@NonNull View itemView, MediaClickListener listener, int viewType) {
            super(itemView);
            this.viewType = viewType;

            // Only the views of this holder's type are looked up and the others stay null, so
            // bindPosition and doClick must branch the same way.
            if (viewType == 0) {
                attachImage = (AttachmentView) itemView.findViewById(R.id.attach_image);
            } else {
                pickImage = (ImageView) itemView.findViewById(R.id.iv_pick);
                deleteContainer = (LinearLayout) itemView.findViewById(R.id.lv_pick_delete);
                videoTag = (ImageView) itemView.findViewById(R.id.iv_video_tag);
            }

            this.listener = listener;
        }

        void bindPosition(int position) {
            this.position = position;

            if (viewType == 0) {
                attachImage.setOnClickListener(this);
            } else {
                pickImage.setOnClickListener(this);
                deleteContainer.setOnClickListener(this);
            }
        }

        @Override
        public void doClick(View view) {

            if (listener == null) {
                return;
            }

            // The position stored at bind time can be stale after items are inserted or removed,
            // so it is read again here. NO_POSITION means the holder has no current item, and the
            // click is dropped.
            position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (view == attachImage) {
                // Only the exact add text triggers onAddClick; any other text in an attachment
                // cell is reported as an image click.
                if ("添加图片".equals(String.valueOf(items.get(position)))) {
                    listener.onAddClick(view, getAdapterPosition());
                } else {
                    listener.onImageClick(view, getAdapterPosition());
                }
            } else if (view == pickImage) {
                // The cast assumes this cell came from a non-String entry, because a pickImage
                // only exists in type 1 holders.
                MediaFileInfo info = (MediaFileInfo) items.get(position);
                // Media type: 0 for image, 1 for video
                if (info.isImage()) {
                    listener.onMediaClick(view, getAdapterPosition(), 0);
                } else if (info.isVideo()) {
                    listener.onMediaClick(view, getAdapterPosition(), 1);
                }
            } else if (view == deleteContainer) {
                MediaFileInfo info = (MediaFileInfo) items.get(position);
                // Passes whether the removed entry is an image so the listener can tell images
                // from videos.
                listener.onDeleteClick(view, getAdapterPosition(), info.isImage());
            }

        }
    }

    public interface MediaClickListener {
        void onAddClick(View view, int position);

        void onMediaClick(View view, int position, int type);

        void onDeleteClick(View view, int position, boolean isImage);

        void onImageClick(View view, int position);
    }
}
