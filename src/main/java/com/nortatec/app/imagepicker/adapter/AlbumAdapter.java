/*
 * RecyclerView adapter for the album list: each row shows a folder's name, its file count, its
 * cover loaded through the configured image loader, and a radio mark on the selected folder. The
 * selection is tracked by folder name in selectedFolder. A click stores the clicked name and
 * forwards the view and position to the listener, which decides what happens next.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组专辑，文件夹的adapter.
 */
public class AlbumAdapter extends RecyclerView.Adapter {
    private List<MediaFolder> folders;
    /**
     * Name of the chosen folder; when null or empty, the first row counts as selected instead.
     */
    private String selectedFolder;
    private LayoutInflater inflater;
    private OnFolderClickListener listener;

    /**
     * A null folder list becomes an empty one, so getItemCount returns zero rather than failing.
     */
    public AlbumAdapter(Context context, List<MediaFolder> folders, String selectedFolder) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.selectedFolder = selectedFolder;
        if (this.folders == null) {
            this.folders = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public FolderViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.layout_image_picker_albums_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((FolderViewHolder) holder, position);
    }

    public void bindHolder(@NonNull FolderViewHolder holder, int position) {
        MediaFolder folder = getFolder(position);
        String coverPath = folder.getPath();
        String folderName = folder.getName();
        int imageSize = folder.getFiles().size();
        // Example: with selectedFolder empty, only position 0 gets the mark. With selectedFolder
        // "Camera", every row whose name equals "Camera" gets it, so two folders sharing a name
        // would both be marked.
        boolean folderSelected = TextUtils.isEmpty(selectedFolder) ? (position == 0) : selectedFolder.equals(folderName);
        holder.name.setText(folderName == null ? "" : folderName);
        holder.count.setText(String.format(holder.count.getContext().getString(R.string.image_picker_albums_image_num), imageSize));
        holder.checkBox.setVisibility(folderSelected ? View.VISIBLE : View.GONE);

        // Loader failures, including a missing loader, are caught and printed, so one bad cover
        // does not stop the row from binding.
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.cover, coverPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(view -> selectFolder(folder, position, view));
    }

    /**
     * The adapter calls no notify method here, so the radio marks of other rows change only when
     * rows are rebound, for example after the listener refreshes the list.
     */
    private void selectFolder(MediaFolder folder, int position, View view) {
        selectedFolder = folder.getName();
        if (listener != null) {
            listener.onFolderClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    private MediaFolder getFolder(int position) {
        return folders.get(position);
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        RadioButton checkBox;

        FolderViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_item_image);
            name = view.findViewById(R.id.tv_item_folder_name);
            count = view.findViewById(R.id.tv_item_image_size);
            checkBox = view.findViewById(R.id.rb_item_folder_check);
        }
    }

    public interface OnFolderClickListener {
        /**
         * 分组专辑的点击事件监听.
         *
         * @param view  被点击的组.
         * @param position 被点击的组的索引位置.
         */
        void onFolderClick(View view, int position);
    }

    public void setListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

}
