/*
 * Shows a short list of recent speakers as avatar images. Each entry is a pair of user id and
 * avatar URL. The adapter keeps the list passed to its constructor and changes it in place.
 * addSpeaker ignores empty input and ids already present, removes entries from the front once the
 * count reaches maxCount, appends the new pair and sends matching change notifications. Binding
 * loads the pair's URL over a shared solid grey placeholder.
 */
package com.nortatec.app.live.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.R;

import java.util.List;

public class RecentSpeakerAdapter extends RecyclerView.Adapter<RecentSpeakerAdapter.AvatarHolder> {

    private Context context;
    private List<Pair<String, String>> items;
    /**
     * One ColorDrawable is created in the constructor and shared by every holder as the loading
     * placeholder.
     */
    private Drawable placeholder;

    /**
     * Maximum number of avatars before addSpeaker starts removing the oldest ones.
     */
    private int maxCount = 5;

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecentSpeakerAdapter(Context context, List<Pair<String, String>> items) {
        this.context = context;
        this.items = items;
        this.placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.background_gray));
    }

    @NonNull
    public AvatarHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_listview_live_speak_recent, parent, false);
        return new AvatarHolder(v);
    }

    public void bindHolder(@NonNull final AvatarHolder holder, int position) {
        String url =  getAvatarUrl(position);

        // Clearing the recycled view cancels its previous request so an older avatar cannot land
        // on it later.
        ImageLoader2.with(context).clear(holder.avatarView);
        // Memory caching is skipped, and only the decoded resource is written to disk.
        ImageLoader2.with(context)
                .asBitmap()
                .load(url)
                .placeholder(placeholder)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String getAvatarUrl(int position) {
        return items.get(position).second;
    }

    public void addSpeaker(String userId, String avatar) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(avatar)) {
            return;
        }

        // a speaker already shown is not added again
        for (int i = 0; i < getItemCount(); i++) {
            Pair<String, String> value = items.get(i);
            // Duplicates are matched on the user id (first) only; null entries are skipped.
            if (value != null && value.first.equals(userId)) {
                return;
            }
        }

        // make room for the new avatar by dropping the oldest ones
        if (getItemCount() >= maxCount) {
            // The number removed is the size minus maxCount plus one; for example, 5 items with a
            // cap of 5 removes 1.
            int deleteCount = getItemCount() - maxCount + 1;
            for (int i = 0; i < deleteCount; i++) {
                items.remove(i);
            }
            // Removal is reported as a range starting at 0, which matches taking entries from the
            // front.
            notifyItemRangeRemoved(0, deleteCount);
        }

        Pair<String, String> item = new Pair<>(userId, avatar);
        items.add(item);
        // The new pair was appended, so its position is the last index.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Holds the avatar image view, found by id once when the holder is created.
     */
    class AvatarHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        public AvatarHolder(View v) {
            super(v);
            avatarView = v.findViewById(R.id.avator);
        }
    }
}
