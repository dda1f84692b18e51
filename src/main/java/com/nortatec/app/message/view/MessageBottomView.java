/*
 * The chat input bar. It switches between typed text and hold-to-record voice, opens an emoji
 * panel or a more-actions panel below, and turns the user's actions into MessageBottomListener
 * calls. initView inflates the layout, binds the child views, routes their clicks through doClick
 * and wires the emoticon picker into the text field. The keyboard and the bottom panel are kept
 * apart: opening the panel hides the keyboard, and the keyboard appearing closes the panel. The
 * host must forward activity results to onActivityResult so that picked media and recorded videos
 * reach the listener, and the record button reports back through the RecordCallback methods.
 */
package com.nortatec.app.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.nortatec.app.common.utils.KeyboardUtils;
import com.nortatec.app.common.utils.KeyboardVisibilityHelper;
import com.nortatec.app.common.utils.MediaUtils;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.imagepicker.MediaTypes;
import com.nortatec.app.message.R;
import com.nortatec.app.message.view.audiorecord.AudioRecordButton;
import com.nortatec.app.message.view.audiorecord.AudioRecordDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 消息底部布局
 */
public class MessageBottomView extends LinearLayout implements OnViewClickListener, AudioRecordDialog.RecordCallback {

    View bottomBar;
    View bottomPanel;
    ImageView stateToggleButton;
    EditText inputEditText;
    AudioRecordButton pressSpeakButton;
    ImageView addButton;
    ImageView emojiButton;
    Button sendButton;
    View moreView;
    View photosButton;
    View recordVoiceButton;
    View complaintButton;
    View emojiView;
    EmoticonPickerView emoticonPicker;
    private MessageBottomListener listener;

    public void setOnMessageBottomListener(MessageBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the flag straight to the record button; the bar itself keeps no enabled state.
     */
    public void setRecordButtonEnabled(boolean enabled) {
        pressSpeakButton.updateRecordingState(enabled);
    }
    /**
     * Does nothing if the record button was not found in the layout.
     */
    public void stopAudioRecord(){
        if (pressSpeakButton!=null){
            pressSpeakButton.releaseRecorder();
        }
    }

    public MessageBottomView(Context context) {
        this(context, null);
    }

    public MessageBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_message_bottom_view, this);

        bottomBar = findViewById(R.id.view_message_bottom);
        bottomPanel = findViewById(R.id.view_bottom_panel);
        stateToggleButton = findViewById(R.id.iv_news_state_change);
        inputEditText = (EditText) findViewById(R.id.et_message_input);
        pressSpeakButton = (AudioRecordButton) findViewById(R.id.btn_press_speak);
        addButton = findViewById(R.id.iv_news_add);
        emojiButton = findViewById(R.id.iv_news_eif);
        sendButton = findViewById(R.id.btn_send);
        moreView = findViewById(R.id.view_bottom_more);
        emojiView = findViewById(R.id.view_bottom_emoji);
        emoticonPicker = (EmoticonPickerView) findViewById(R.id.view_emoticon_picker);
        photosButton = findViewById(R.id.btn_photos);
        recordVoiceButton = findViewById(R.id.btn_record);
        complaintButton = findViewById(R.id.btn_complaint);

        stateToggleButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        recordVoiceButton.setOnClickListener(this);
        complaintButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        ThemeViews.setBackgroundTint(sendButton, R.color.primary);

        // Picked emoticons are appended at the end of the text, not at the cursor. Delete removes
        // only the final character, and when that character is "]" the watcher below widens the
        // deletion to the whole "[...]" token.
        emoticonPicker.setOnEmoticonItemClickListener(new EmoticonPickerView.OnEmoticonItemClickListener() {
            @Override
            public void onEmoticonSelected(String key) {
                inputEditText.append(key);
            }

            @Override
            public void onDelete() {
                if (inputEditText.length() > 0) {
                    inputEditText.getEditableText().delete(inputEditText.length() - 1, inputEditText.length());
                }
            }
        });

        // 删除表情末尾的"]"时，整体删除该表情文本
        inputEditText.addTextChangedListener(new TextWatcher() {

            // These three fields carry the decision from beforeTextChanged to afterTextChanged
            // within a single edit.
            private boolean pendingDelete = false;

            private int deleteStart;
            private int deleteEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only pure deletions qualify; after is the number of characters being inserted,
                // so after > 0 means an insert or a replacement.
                if (TextUtils.isEmpty(s) || after > 0) {
                    pendingDelete = false;
                    return;
                }

                // Example: in "hi[smile]", a backspace removes index 8, so start = 8, the
                // character is "]", and lastIndexOf finds "[" at index 2.
                if (s.charAt(start) != ']') {
                    pendingDelete = false;
                    return;
                }

                int keyPos = s.toString().lastIndexOf("[", start);
                if (keyPos < 0) {
                    pendingDelete = false;
                    return;
                }
                // The deletion does not shift indices before start, so the saved range still fits
                // the shortened text: afterTextChanged deletes 2 to 8 from "hi[smile" and leaves
                // "hi".
                pendingDelete = true;
                deleteStart = keyPos;
                deleteEnd = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is visible whenever the field holds text; this also runs for emoticon
                // appends and for the clear after sending.
                sendButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pendingDelete) {
                    // This nested delete re-enters the watcher, which now sees "[" rather than "]"
                    // and clears the flag, so the deletion does not cascade.
                    s.delete(deleteStart, deleteEnd);
                    pendingDelete = false;
                }
            }
        });

        // After the listeners are wired, the bar starts with every panel collapsed and the record
        // button in its idle look.
        initKeyboardHelper();
        updatePanelVisibility(false);
        initRecordButton();
    }

    private void initKeyboardHelper() {
        KeyboardVisibilityHelper helper = new KeyboardVisibilityHelper();
        helper.attach(inputEditText);
        helper.setListener(new KeyboardVisibilityHelper.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                // Showing the keyboard closes any open emoji or more panel; hiding the keyboard
                // leaves the panel as it is.
                if (visible) {
                    updatePanelVisibility(false);
                }
            }
        });
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getContext(), inputEditText);
    }

    /**
     * Returns true only when a visible panel was actually closed, so the caller can tell whether
     * the call had any effect.
     */
    public boolean hidePanel() {
        if (bottomPanel.getVisibility() == VISIBLE) {
            updatePanelVisibility(false);
            return true;
        }
        return false;
    }

    /**
     * Closing hides all three panel views at once. Opening hides the keyboard, then shows the
     * panel 100 ms later and forces text mode: the input comes back, the record button hides, and
     * Send follows the current text.
     */
    private void updatePanelVisibility(boolean visible) {
        if (!visible) {
            bottomPanel.setVisibility(GONE);
            moreView.setVisibility(GONE);
            emojiView.setVisibility(GONE);
        } else {
            KeyboardUtils.hideSoftInput(getContext(), inputEditText);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomPanel.setVisibility(VISIBLE);
                    inputEditText.setVisibility(VISIBLE);
                    pressSpeakButton.setVisibility(GONE);

                    sendButton.setVisibility(inputEditText.getText().length() != 0 ? VISIBLE : GONE);
                }
            }, 100);
        }
    }

    private void toggleVoiceMode() {
        // Voice mode is on exactly when the record button is visible, so the toggle reads the
        // current mode from it.
        boolean voiceMode = pressSpeakButton.getVisibility() != VISIBLE;
        setVoiceMode(voiceMode);
    }

    /**
     * Leaving voice mode focuses the field and opens the keyboard, which through the keyboard
     * helper also keeps the panel closed.
     */
    private void setVoiceMode(boolean voiceMode) {
        inputEditText.setVisibility(voiceMode ? GONE : VISIBLE);
        pressSpeakButton.setVisibility(voiceMode ? VISIBLE : GONE);
        sendButton.setVisibility(!voiceMode && inputEditText.getText().length() != 0 ? VISIBLE : GONE);

        updatePanelVisibility(false);
        if (voiceMode) {
            KeyboardUtils.hideSoftInput(getContext(), inputEditText);
        } else {
            inputEditText.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), inputEditText);
        }
    }

    /**
     * Closing the more view collapses the whole panel and returns to text mode with the keyboard
     * only while the emoji view is hidden; opening it opens the panel first.
     */
    private void setMoreVisible(boolean moreVisible) {
        if (!moreVisible) {
            moreView.setVisibility(GONE);
            if (emojiView.getVisibility() != VISIBLE) {
                updatePanelVisibility(false);
                setVoiceMode(false);
            }
        } else {
            updatePanelVisibility(true);
            moreView.setVisibility(VISIBLE);
        }
    }

    /**
     * With both panels closed, a tap opens more, and the following setEmojiVisible(false) leaves
     * the panel open because more is now visible. With more open, a tap closes it and, since emoji
     * is hidden, collapses the panel and reopens the keyboard.
     */
    private void toggleMorePanel() {
        boolean moreVisible = moreView.getVisibility() != VISIBLE;
        setMoreVisible(moreVisible);
        setEmojiVisible(false);
    }

    /**
     * Mirrors setMoreVisible with the roles of the two views swapped.
     */
    private void setEmojiVisible(boolean emojiVisible) {
        if (!emojiVisible) {
            emojiView.setVisibility(GONE);
            if (moreView.getVisibility() != VISIBLE) {
                updatePanelVisibility(false);
                setVoiceMode(false);
            }
        } else {
            updatePanelVisibility(true);
            emojiView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same pattern as toggleMorePanel: switch the emoji view, then make sure the more view is
     * closed.
     */
    private void toggleEmojiPanel() {
        boolean emojiVisible = emojiView.getVisibility() != VISIBLE;
        setEmojiVisible(emojiVisible);
        setMoreVisible(false);
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_news_state_change) {
            toggleVoiceMode();
        } else if (id == R.id.iv_news_add) {
            toggleMorePanel();
        } else if (id == R.id.iv_news_eif) {
            toggleEmojiPanel();
        } else if (id == R.id.btn_photos) {
            // Image and video actions close the panel even when no listener is set; their results
            // come back through onActivityResult under the same request code.
            if (listener != null) {
                listener.onPickImage(REQUEST_IMAGE);
            }
            updatePanelVisibility(false);
        } else if (id == R.id.btn_complaint) {
            if (listener != null) {
                listener.onComplaint();
            }
        } else if (id == R.id.btn_record) {
            if (listener != null) {
                listener.onRecordVideo(REQUEST_VIDEO);
            }
            updatePanelVisibility(false);
        } else if (id == R.id.btn_send) {
            if (listener != null) {
                // The text is trimmed before it is handed over; clearing the field afterwards
                // fires the watcher, which hides Send.
                listener.onSendText(inputEditText.getText().toString().trim());
            }
            inputEditText.getText().clear();
        }
    }

    public interface MessageBottomListener {
        void onRecordStop();

        void onSendText(String text);

        void onSendAudio(String audioPath, long recordTime);

        void onSendVideo(String path, long durationMs, int width, int height);

        void onSendFile(String filePath);

        void onPickImage(int requestCode);

        void onRecordVideo(int requestCode);

        void onComplaint();

        void onRecordAbort();
    }

    /**
     * Request codes handed to the listener when it starts a picker; onActivityResult acts only on
     * these two.
     */
    private static final int REQUEST_IMAGE = 100;
    private static final int REQUEST_VIDEO = 101;

    /**
     * Ignores any result other than RESULT_OK and any unknown request code. An image result
     * carries its paths under "data", and each path is handled on its own: videos go to
     * onSendVideo with size and duration, GIFs and originals go to onSendFile unchanged, and other
     * images are compressed first.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_IMAGE:
                if (data == null || !data.hasExtra("data")) {
                    return;
                }

                ArrayList<String> paths = data.getStringArrayListExtra("data");
                if (paths == null || paths.isEmpty()) {
                    return;
                }

                if (listener != null) {
                    for (String path : paths) {
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }

                        if (MediaTypes.isVideo(path)) {
                            // 媒体信息
                            long[] mediaInfo = MediaUtils.getMediaInfo(path);
                            int width = (int) mediaInfo[0];
                            int height = (int) mediaInfo[1];
                            long duration = mediaInfo[2];
                            listener.onSendVideo(path, duration, width, height);
                        } else {
                            // "isSupportOriginal" is read from the result as a whole, so it
                            // applies to every path in this pick.
                            if (!data.getBooleanExtra("isSupportOriginal", false)) {
                                // 不是原图且不是gif
                                if (!MediaTypes.isGif(path)) {
                                    String destFolder = StorageUtils.getImageDirectory(true);
                                    // Compression is asynchronous: the compressed file is sent
                                    // from onSuccess, possibly after this method returns, and a
                                    // failed compression is only logged, so that image is never
                                    // sent.
                                    ImageCompressor.compress(getContext(), path, destFolder, new FileDownloadListener() {
                                        @Override
                                        public void onStart() {
                                            Log.i("图片压缩", "图片压缩开始: " + path);
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            listener.onSendFile(file.getPath());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.i("图片压缩", "图片压缩异常: " + e.getMessage());
                                        }
                                    });
                                }else {
                                    listener.onSendFile(path);
                                }
                            } else {
                                listener.onSendFile(path);
                            }
                        }
                    }
                }
                break;

            case REQUEST_VIDEO:
                // Both the file name and the short-click flag must be present, or the result is
                // dropped.
                if (data == null || (!data.hasExtra("EXTRA_DATA_FILE_NAME") || !data.hasExtra("EXTRA_DATA_SHORT_CLICK"))) {
                    return;
                }

                String filePath = data.getStringExtra("EXTRA_DATA_FILE_NAME");
                boolean isShortClick = data.getBooleanExtra("EXTRA_DATA_SHORT_CLICK", true);

                if (listener != null) {
                    // A short-click result goes out as a plain file; otherwise it goes out as a
                    // video whose duration, width and height come from extras, each 0 when
                    // missing.
                    if (isShortClick) {
                        listener.onSendFile(filePath);
                    } else {
                        long duration = data.getLongExtra("EXTRA_DATA_VIDEO_DURATION", 0);
                        int width = data.getIntExtra("EXTRA_DATA_VIDEO_WIDTH", 0);
                        int height = data.getIntExtra("EXTRA_DATA_VIDEO_HEIGHT", 0);
                        listener.onSendVideo(filePath, duration, width, height);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same check and same effect as hidePanel.
     */
    public boolean dismissPanel() {
        if (bottomPanel.getVisibility() == VISIBLE) {
            updatePanelVisibility(false);
            return true;
        }

        return false;
    }

    /**
     * The view registers itself as the record button's callback and starts with the idle label and
     * background.
     */
    private void initRecordButton() {
        this.pressSpeakButton.setAudioRecordCallBack(this);
        setRecordingState(false);
    }

    /**
     * Only the button's label and background change here; the recording itself is run by the
     * button.
     */
    private void setRecordingState(boolean recordingState) {
        pressSpeakButton.setText(recordingState ? R.string.record_audio_end : R.string.record_audio);
        pressSpeakButton.setBackgroundResource(recordingState ? R.drawable.btn_audio_record_pressed : R.drawable.btn_audio_record_normal);
    }

    /**
     * The ready signal reaches the listener as onRecordAbort.
     */
    @Override
    public void onRecordReady() {
        if(listener!=null){
            listener.onRecordAbort();
        }
    }

    @Override
    public void onRecordStart(File audioFile) {
        setRecordingState(true);
    }

    /**
     * The listener receives onRecordStop before onSendAudio, along with the file's absolute path
     * and the length reported by the button.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength) {
        setRecordingState(false);
        if(listener != null) {
            listener.onRecordStop();
            listener.onSendAudio(audioFile.getAbsolutePath(), audioLength);
        }
    }

    /**
     * Failure and cancel both reset the button and report only onRecordStop; nothing is sent.
     */
    @Override
    public void onRecordFail() {
        setRecordingState(false);
        if(listener != null) {
            listener.onRecordStop();
        }
    }

    @Override
    public void onRecordCancel() {
        setRecordingState(false);
        if(listener != null) {
            listener.onRecordStop();
        }
    }

    /**
     * At the time limit the view resets its look and hands the end back to the button with true
     * and the limit, without calling the listener here.
     */
    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        setRecordingState(false);
        pressSpeakButton.handleRecordEnd(true, maxTime);
    }
}
