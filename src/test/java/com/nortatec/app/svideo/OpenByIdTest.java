/*
 * Opens videos through the detail route with a vId string. openById navigates and returns the
 * first started intent, which is expected to be the checking screen, not the detail itself. A
 * known id makes the checking screen start the single detail with the loaded video and finish. An
 * unknown id makes it finish with nothing else started.
 */
package com.nortatec.app.svideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.svideo.activity.SmallVideoDetailActivity;
import com.nortatec.app.svideo.activity.SmallVideoDetailCheckingActivity;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a video by id (as a message card, search result or history entry does): the detail
 * path is rewritten to the checking screen, which loads the video and opens the single detail.
 */
public class OpenByIdTest extends SvideoTest {

    @Test
    public void idOpensSingleDetailThroughChecking() throws Exception {
        Intent checking = openById("7");
        // The detail route is rewritten, so the first intent targets the checking screen.
        assertEquals(SmallVideoDetailCheckingActivity.class.getName(), checking.getComponent().getClassName());
        Activity screen = open(checking);
        Intent single = nextStarted();
        assertEquals(SmallVideoDetailActivity.class.getName(), single.getComponent().getClassName());
        // The loaded video travels as a parcelable; its id and title must match server record 7.
        SmallVideoModel video = single.getParcelableExtra("videoData");
        assertEquals(7, video.getId());
        assertEquals("紫罗兰手串", video.getTitle());
        // The checking screen closes itself once it has handed off.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownIdClosesWithoutDetail() throws Exception {
        Activity screen = open(openById("999"));
        // The lookup answers asynchronously, so the test waits for the screen to finish.
        assertTrue(await(screen::isFinishing));
        // No further intent means no detail was opened for the missing id.
        assertNull(nextStarted());
    }

    private static Intent openById(String id) throws InterruptedException {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail").withString("vId", id)
                .navigation(RuntimeEnvironment.getApplication());
        return nextStarted();
    }
}
