/*
 * Hosts the short-video entry screen by swapping a PermissionFragment and a CameraFragment inside
 * one container and reacting to their callbacks. onCreate builds both fragments once, gives the
 * camera its button drawables and callback, and shows the permission fragment first. onModeChanged
 * then switches between the two, and the camera save directory is set just before each switch to
 * the camera. The camera's left button opens the image picker, whose result onActivityResult
 * checks; a video of at least one second is routed to the edit screen. The right button routes to
 * drafts, and the screen is kept on only while the activity is resumed.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.FileUtils2;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.MediaTypes;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.PermissionFragment;
import com.smewise.camera2.callback.OnClickCaptureButtonCallBack;
import com.smewise.camera2.module.CameraFragment;
import com.smewise.camera2.utils.MediaFunc;

import java.util.ArrayList;

/**
 * 小视频拍摄和选择
 */
@Route(path = "/svideo/SVideo/Record")
public class SmallVideoCaptureActivity extends BaseActivity implements PermissionFragment.PermissionCallback
                                                                      , OnClickCaptureButtonCallBack{
    /**
     * Both fragments are created once in onCreate and reused by every replace, so switching modes
     * does not rebuild them.
     */
    private PermissionFragment chooserFragment;
    private CameraFragment cameraFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_capture;
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooserFragment = PermissionFragment.newInstance();
        chooserFragment.setCallback(this);

        cameraFragment = CameraFragment.newInstance();
        cameraFragment.setCaptureButtonCallBack(this);
        cameraFragment.setLeftButtonDrawable(ContextCompat.getDrawable(this, R.drawable.video_photo_blank));
        cameraFragment.setRightButtonDrawable(ContextCompat.getDrawable(this, R.drawable.video_photo_blank));
        cameraFragment.setSwitchButtonDrawable(ContextCompat.getDrawable(this, R.drawable.news_swap));
        cameraFragment.setCloseButtonDrawable(ContextCompat.getDrawable(this, R.drawable.small_video_capture_close));

        // The permission fragment is shown first; only its onModeChanged(true) callback brings up
        // the camera.
        showChooserFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with clearKeepScreenOn in onPause, so the keep-on flag holds only while this
        // screen is in the foreground.
        keepScreenOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearKeepScreenOn();
    }

    private void showChooserFragment(){
        if(chooserFragment != null){
            // replace leaves one fragment in the container at a time, so the chooser and camera
            // never overlap.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, chooserFragment).commit();
        }
    }

    private void showCameraFragment(){
        if(cameraFragment != null){
            // The save directory is set on every switch, before the camera fragment is attached,
            // so it is in place before the camera starts.
            MediaFunc.setSaveDirectory(StorageUtils.getVideoDirectory(true));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, cameraFragment).commit();
        }
    }

    @Override
    public void onModeChanged(boolean camMode) {
        // true shows the camera and false goes back to the permission fragment.
        if(camMode){
            showCameraFragment();
        }else{
            showChooserFragment();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onClickLeft(View view) {
        // reset clears settings left by earlier picker users before this screen's one-column,
        // multi-mode, no-camera, crop setup is applied. The result comes back through
        // onActivityResult with PICK_VIDEO_REQUEST_CODE.
        ImagePicker.getInstance()
                .reset()
                .setColumnCount(1)
                .setMultiMode(true)
                .setShowCamera(false)
                .setCrop(true)
                .start(this, PICK_VIDEO_REQUEST_CODE);
    }

    @Override
    public void onClickRight(View view) {
        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Drafts")
                .navigation(this);
    }

    @Override
    public void onCancel() {
        finish();
    }

    /**
     * Matched in onActivityResult to tell the picker's result apart from other results.
     */
    private static final int PICK_VIDEO_REQUEST_CODE = 100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an intent is ignored, with no message.
        if(resultCode != RESULT_OK || data == null){
            return;
        }

        if(requestCode == PICK_VIDEO_REQUEST_CODE){
            // The picker returns its paths in the "data" extra. Only the first path is used, even
            // though multi mode is on.
            ArrayList<String> paths = data.getStringArrayListExtra("data");
            if(paths == null || paths.isEmpty()){
                return;
            }
            final String videoPath = paths.get(0);

            // A non-video pick is dropped silently.
            if(!MediaTypes.isVideo(videoPath)){
                return;
            }

            // The third entry of the returned array is treated as the duration in milliseconds.
            // For example, 900 shows the too-short dialog and stops, while 1000 continues to the
            // edit screen.
            long[] media = FileUtils2.getMediaInfo(videoPath);
            long duration = media[2];

            if(duration < 1000){
                DialogHelper.showMessage(this, "选择视频最小时长为1秒，当前视频时长过短！");
                return;
            }

            // The edit screen receives the chosen file under "video_path".
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Edit")
                    .withString("video_path", videoPath)
                    .navigation(this);
        }
    }
}
