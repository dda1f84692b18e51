/*
 * Pages full screen through a session's image and video messages and opens on one chosen message.
 * start() packs the session id, anchor time and uuid as extras. onCreate builds a ViewPager in
 * code with an empty adapter, and loadMessages fills the shared messages list from NIM, sorts it
 * by time and jumps to the page whose uuid matches. MediaPagerAdapter reads that same list for its
 * count and its pages, and the list is changed only in the query callback, just before
 * notifyDataSetChanged. A click in either fragment closes the screen.
 */
package com.nortatec.app.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.message.fragment.MessageOriginalImageFragment;
import com.nortatec.app.message.fragment.MessageOriginalVideoFragment;
import com.nortatec.app.nim.MessageFactory;
import com.nortatec.app.nim.NimHelper;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen pager over the image and video messages of a session, from anchorTime on, opened
 * at the message with the given uuid.
 */
public class MessageOriginalMediaActivity extends AppCompatActivity
        implements MessageOriginalImageFragment.ImageInteractionListener,
        MessageOriginalVideoFragment.VideoInteractionListener {

    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String EXTRA_ANCHOR_TIME = "anchorTime";
    private static final String EXTRA_UUID = "uuid";

    /**
     * Caps the single query at 500 messages; media beyond that are not shown.
     */
    private static final int QUERY_LIMIT = 500;

    private ViewPager viewPager;
    /**
     * Backs the pager; holds the query result sorted oldest first.
     */
    private final List<IMMessage> messages = new ArrayList<>();

    public static void start(Context context, String sessionId, long anchorTime, String uuid) {
        Intent intent = new Intent(context, MessageOriginalMediaActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_ANCHOR_TIME, anchorTime);
        intent.putExtra(EXTRA_UUID, uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        // A view made in code has no id, and the fragment pager adapter needs one to place its
        // pages in the container.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        // The adapter is set while the list is still empty; pages appear once loadMessages
        // notifies it.
        viewPager.setAdapter(new MediaPagerAdapter());
        loadMessages();
    }

    private void loadMessages() {
        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        // Falls back to 0 when the extra is missing.
        long anchorTime = getIntent().getLongExtra(EXTRA_ANCHOR_TIME, 0);
        final String uuid = getIntent().getStringExtra(EXTRA_UUID);
        // Queries from now back to anchorTime, the oldest message the chat has shown.
        NimHelper.queryMessagesByTypes(Arrays.asList(MsgTypeEnum.image, MsgTypeEnum.video),
                MessageFactory.createEmptyMessage(sessionId), anchorTime, QueryDirectionEnum.QUERY_OLD,
                QUERY_LIMIT, false, new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Returns early if the screen is closing, the query failed or it returned
                        // null, which leaves the pager empty.
                        if (isFinishing() || code != ResponseCode.RES_SUCCESS || result == null) {
                            return;
                        }
                        // Cleared before adding, so a second result replaces the first instead of
                        // duplicating it.
                        messages.clear();
                        messages.addAll(result);
                        // Sorted ascending by time so that page order follows send time; e.g.
                        // times 300, 100, 200 become 100, 200, 300.
                        Collections.sort(messages, (a, b) -> Long.compare(a.getTime(), b.getTime()));
                        // Notified before setCurrentItem, so the pager knows the new count when
                        // the index is set.
                        viewPager.getAdapter().notifyDataSetChanged();
                        for (int i = 0; i < messages.size(); i++) {
                            // equals is called on the message's uuid, so a null extra matches
                            // nothing; with no match the pager stays on the first page.
                            if (messages.get(i).getUuid().equals(uuid)) {
                                // false jumps to the page without the scroll animation.
                                viewPager.setCurrentItem(i, false);
                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onImageClick(IMMessage message) {
        // A tap on the image closes the viewer.
        finish();
    }

    @Override
    public boolean onImageLongClick(IMMessage message) {
        // Long presses take no action here.
        return false;
    }

    @Override
    public void onVideoClick(IMMessage message) {
        finish();
    }

    @Override
    public boolean onVideoLongClick(IMMessage message) {
        return false;
    }

    private class MediaPagerAdapter extends FragmentStatePagerAdapter {

        MediaPagerAdapter() {
            // Only the visible page's fragment is resumed; its neighbours stay started, so an
            // off-screen video fragment does not get onResume.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the message at that position.
            IMMessage message = messages.get(position);
            // Video messages get the video fragment; every other message, which the query limits
            // to images, gets the image fragment.
            if (message.getMsgType() == MsgTypeEnum.video) {
                return MessageOriginalVideoFragment.newInstance(message);
            }
            return MessageOriginalImageFragment.newInstance(message);
        }

        @Override
        public int getCount() {
            return messages.size();
        }
    }
}
