/*
 * Robolectric tests for the chat's camera screen, CaptureVideoActivity, where a tap takes a photo,
 * a long press records a clip, and a press released too early is rejected. The FrameCamera shadow
 * is registered for the whole class so that takePicture delivers real JPEG bytes. openCamera
 * registers a back camera and a 720p recording profile with Robolectric, builds the activity and
 * fires surfaceCreated on the preview's callbacks by hand. capture drives the record button with
 * raw touch events, advances the main looper's clock past the screen's timers, and passes the
 * result back to CustomerServiceActivity. sent then looks for the outgoing message in the chat's
 * list.
 */
package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.app.message.activity.CaptureVideoActivity;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.message.adapter.SessionMessageListAdapter;
import com.nortatec.app.message.view.MessageListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * The chat's camera screen on Robolectric's camera and recorder: a tap takes a photo, a hold
 * records a clip, confirm hands the file back to the chat, which sends it.
 */
@Config(shadows = CaptureVideoTest.FrameCamera.class)
public class CaptureVideoTest extends MessageTestBase {

    /** Robolectric's camera hands takePicture an empty frame; this one hands a small JPEG. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is called; shutter and raw are ignored, so code waiting on either
         * of them gets no call from this camera.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 64×48 bitmap compressed at quality 90 gives a small JPEG that can be decoded like
            // a real photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The Camera argument passed to the callback is null.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void tapTakesPhotoHoldRecordsVideoBothReachTheChat() {
        // Both captures go into one chat with the AGENT account, so sent finds each of them in the
        // same list.
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent().putExtra("accid", AGENT)).setup().get();

        // false means a tap: down and up with no looper time between them.
        Intent photo = capture(chat, false);
        // EXTRA_SHORT_CLICK true marks the returned file as a photo.
        assertTrue(photo.getBooleanExtra(CaptureVideoActivity.EXTRA_SHORT_CLICK, false));
        // the compressed photo is uploaded with the message
        waitFor(() -> sent(chat, MsgTypeEnum.image) != null
                && ((FileAttachment) sent(chat, MsgTypeEnum.image).getAttachment()).getUrl() != null);

        // true holds the button for 2000 ms of looper time before release.
        Intent video = capture(chat, true);
        assertFalse(video.getBooleanExtra(CaptureVideoActivity.EXTRA_SHORT_CLICK, true));
        assertTrue(video.getStringExtra(CaptureVideoActivity.EXTRA_FILE_NAME).endsWith(".mp4"));
        // Held for 2000 ms with recording starting 500 ms in, so about 1500 ms is recorded, which
        // is the lower bound checked.
        assertTrue(video.getLongExtra(CaptureVideoActivity.EXTRA_VIDEO_DURATION, 0) >= 1500);
        // portrait: the width is the profile's frame height
        assertEquals(720, video.getIntExtra(CaptureVideoActivity.EXTRA_VIDEO_WIDTH, 0));
        // The clip message is added to the list asynchronously after the result is received.
        waitFor(() -> sent(chat, MsgTypeEnum.video) != null);
        VideoAttachment clip = (VideoAttachment) sent(chat, MsgTypeEnum.video).getAttachment();
        // The attachment keeps the portrait size of 720 by 1280: the profile's 1280×720 frame with
        // its sides swapped for the camera's 90° orientation.
        assertEquals(720, clip.getWidth());
        assertEquals(1280, clip.getHeight());
    }

    /** Opens the camera from the chat's "more" panel, takes a photo or holds for a clip, confirms. */
    private Intent capture(CustomerServiceActivity chat, boolean hold) {
        // the buttons drop clicks within 500 ms of the last one
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // btn_record starts the camera screen for a result; the shadow records that request
        // instead of running it.
        chat.findViewById(R.id.btn_record).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // The camera screen is built from the recorded intent, so it gets the extras the chat
        // sent.
        CaptureVideoActivity capture = openCamera(request.intent).get();
        View button = capture.findViewById(R.id.record_btn);
        // A raw ACTION_DOWN at (1,1) goes through the button's touch handling, which performClick
        // would bypass; press and release timing decides photo or clip.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (hold) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // idle runs the work posted by the release; the confirm panel must then be showing, for a
        // photo and for a clip alike.
        idle();
        assertEquals(View.VISIBLE, capture.findViewById(R.id.panel_confirm).getVisibility());
        // Another 600 ms of looper time so the confirm click is not dropped by the 500 ms guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        capture.findViewById(R.id.iv_confirm).performClick();
        // Confirming may finish the screen asynchronously, so the result is read only after
        // isFinishing turns true.
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        // The result is handed to the chat for the same request intent, as if the camera screen
        // had returned it.
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void pressEndedBeforeMinimumLengthStopsTheRecorder() {
        // An empty intent opens the camera screen without a chat behind it; only the screen's own
        // behaviour is checked.
        ActivityController<CaptureVideoActivity> controller = openCamera(new Intent());
        CaptureVideoActivity capture = controller.get();
        View button = capture.findViewById(R.id.record_btn);
        // recording starts after 500 ms; released 400 ms later, under the 1 s minimum
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Time advances on the looper's clock, so the screen's delayed recording start runs
        // without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The too-short tip is matched through its string resource rather than literal text.
        assertEquals(capture.getString(R.string.video_record_short), ShadowToast.getTextOfLatestToast());
        // nothing is being recorded, so leaving the screen offers no clip to confirm
        controller.pause();
        // panel_confirm staying GONE after the pause is the check that the recorder was stopped
        // when the press ended.
        assertEquals(View.GONE, capture.findViewById(R.id.panel_confirm).getVisibility());
    }

    /** Opens the camera screen on a back camera with a 720p profile and brings its preview surface up. */
    private static ActivityController<CaptureVideoActivity> openCamera(Intent intent) {
        // Camera 0 is registered as a back camera mounted at 90°; that orientation is what turns
        // the 1280×720 frame into a 720-wide clip.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // A 720p profile with 1280×720 frames at 30 fps, H.264 video in MPEG-4 with AAC audio; the
        // size checks in the first test depend on its 1280 and 720.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                15, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                3500000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // setup takes the activity through create, start and resume before its preview surface
        // exists.
        ActivityController<CaptureVideoActivity> controller = Robolectric.buildActivity(CaptureVideoActivity.class, intent).setup();
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) controller.get().findViewById(R.id.videoView)).getFakeSurfaceHolder();
        // Every callback the activity registered on the fake holder gets surfaceCreated, as it
        // would when the system brings up the preview surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /**
     * Returns the first outgoing message of the given type, or null while none is in the list. The
     * list is read again on each call, so waitFor can poll with it.
     */
    private static IMMessage sent(Activity chat, MsgTypeEnum type) {
        MessageListView list = chat.findViewById(R.id.view_message_list);
        for (IMMessage m : ((SessionMessageListAdapter) list.getAdapter()).getData()) {
            if (m.getMsgType() == type && m.getDirect() == MsgDirectionEnum.Out) {
                return m;
            }
        }
        return null;
    }
}
