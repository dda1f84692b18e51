/*
 * Auto-plays list videos during scrolling. Each scroll step records how many items are visible.
 * When scrolling settles, the video of the first fully visible live-room item starts and is paused
 * again ten seconds later. Only one VideoView is tracked as playing: choosing a new one cancels
 * the old view's pending pause and releases it. Nothing starts while the picture-in-picture
 * manager reports a floating window, and startAutoPlay, pauseAutoPlay and releaseAutoPlay let the
 * host act on the same tracked view.
 */
package com.nortatec.app.live.adapter.autoplay;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.viewholder.LivingViewHolder;
import com.nortatec.app.live.pip.LivePipManager;

/**
 * 功能描述：视频滚动自动播放
 * 1.限时播放
 * 2.视频播放功能
 */
public class VideoAutoPlayListener extends RecyclerView.OnScrollListener {

    private VideoView playingVideo;
    /**
     * Set only by onScrolled when the layout manager is a LinearLayoutManager. It stays 0 until
     * the first scroll, so an earlier autoPlayVisibleVideo call loops over nothing.
     */
    private int visibleCount;
    /**
     * Timed pause for the current auto play video, posted on that view.
     */
    private final Runnable timedPause = () -> {
        if (playingVideo != null) playingVideo.pause();
    };

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            autoPlayVisibleVideo(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateVisibleCount(recyclerView);
    }

    /**
     * 获取可视条目数量
     */
    private void updateVisibleCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) manager;
            int start = llm.findFirstVisibleItemPosition();
            int end = llm.findLastVisibleItemPosition();
            // Example: first visible position 4 and last visible 7 give 4 children to scan.
            visibleCount = end - start + 1;
        }
    }

    /**
     * 检测可视列表视频
     * 只需遍历可见条目
     * @param recyclerView 要找的recyclerview
     */
    private void autoPlayVisibleVideo(RecyclerView recyclerView) {
        if (recyclerView == null || LivePipManager.getInstance().isFloating()) return;
        // Indexes RecyclerView children rather than adapter positions, so index 0 is the first
        // laid-out child.
        for (int i = 0; i < visibleCount; i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
            //判断holder，只针对正在直播的条目
            if (holder instanceof LivingViewHolder) {
                VideoView videoView = childView.findViewById(R.id.video_player);
                if (videoView == null) continue;
                Rect rect = new Rect();
                videoView.getLocalVisibleRect(rect);
                int videoHeight = videoView.getHeight();
                // The local visible rect spans the full height only when no part of the video is
                // clipped above or below; a view whose rect top is 40 is skipped.
                if (rect.top == 0 && rect.bottom == videoHeight) {
                    if (playingVideo != null) {
                        playingVideo.removeCallbacks(timedPause);
                        // If the same view is chosen again it is kept, restarted, and given a
                        // fresh ten-second window.
                        if (playingVideo != videoView) playingVideo.release();
                    }
                    playingVideo = videoView;
                    playingVideo.start();
                    // Runs pause on the same view 10000 ms (10 s) later, giving the timed play.
                    playingVideo.postDelayed(timedPause, 10000);
                    return;
                }
            }
        }
    }

    public void startAutoPlay(RecyclerView recyclerView) {
        autoPlayVisibleVideo(recyclerView);
    }

    public void pauseAutoPlay(RecyclerView recyclerView) {
        if (playingVideo != null) playingVideo.pause();
    }

    public void releaseAutoPlay(RecyclerView recyclerView) {
        if (playingVideo != null) playingVideo.release();
    }
}
