/*
 * Lets a user fill in an auction lot and hands it to AuctionPublisher. onCreate wires the views,
 * lets fillLot load an edited lot into them, and then keeps the start and end labels in step with
 * the hour spinner. The chosen pictures and the single video live in pictures and video, and
 * showMedia rebuilds the adapter's items from them plus add tiles after every pick or delete.
 * submit gathers the fields into a string map, disables the buttons and starts the publisher. The
 * publisher's callbacks report progress and a result that either closes the form or re-enables it.
 */
package com.nortatec.app.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.adapter.MediaPickAdapter;
import com.nortatec.app.auction.api.PublishHelpUrls;
import com.nortatec.app.auction.callback.PublishCallback;
import com.nortatec.app.auction.constant.AuctionConstants;
import com.nortatec.app.auction.entity.AuctionProductInfo;
import com.nortatec.app.auction.helper.AuctionPublisher;
import com.nortatec.app.auction.manager.AuctionManager;
import com.nortatec.app.auction.utils.DateUtils;
import com.nortatec.app.auction.view.EditTextScrollTouchListener;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.bean.MediaFileInfo;
import com.nortatec.app.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.ImagePickerManager;
import com.nortatec.app.imagepicker.MediaTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布/编辑拍品: the lot form (title, detail, pictures and one video, prices, start hour). A new
 * lot comes without extras; an existing one with "auction_id" and "auction_info". Publish submits
 * the lot for audit and opens the publish-result page; save keeps it as a draft.
 */
@Route(path = "/auction/AuctionManage/EditProduct")
public class AuctionEditProductActivity extends BaseActivity implements MediaPickAdapter.MediaClickListener,
        PublishCallback<Object> {

    private static final int REQUEST_PICTURES = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Cap on pictures per lot: it bounds each picker call and hides the add-picture tile once
     * reached.
     */
    private static final int MAX_PICTURES = 9;
    /** How long an auction runs from its start hour. */
    private static final int AUCTION_HOURS = 24;
    /**
     * Pattern of startDay; getStartTime appends the hour and ":00", and submit parses that full
     * text back.
     */
    private static final String DATE_PATTERN = "yyyy/MM/dd";

    private final List<MediaFileInfo> pictures = new ArrayList<>();
    /**
     * The adapter's data, handed over once in onCreate, so showMedia must refill this same
     * instance rather than replace it; it holds picture and video entries plus the add-tile
     * markers.
     */
    private final List<Object> items = new ArrayList<>();
    private MediaFileInfo video;
    private MediaPickAdapter adapter;
    private EditText titleEdit;
    private EditText detailEdit;
    private EditText startPriceEdit;
    private EditText bidIncrementEdit;
    private Spinner hourSpinner;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView progressText;
    private Button publishButton;
    private Button draftButton;
    private String auctionId;
    /**
     * Day part of the start time: tomorrow for a new lot, or the lot's own day when editing one
     * that has a start time.
     */
    private String startDay;
    /**
     * Mode of the last submit, read by onResult to decide whether to open the publish-result page.
     */
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_edit_product;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEdit = findViewById(R.id.et_title);
        detailEdit = findViewById(R.id.et_detail);
        startPriceEdit = findViewById(R.id.et_start_price);
        bidIncrementEdit = findViewById(R.id.et_bid_increment);
        hourSpinner = findViewById(R.id.sp_start_hour);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        progressText = findViewById(R.id.tv_progress);
        publishButton = findViewById(R.id.btn_publish);
        draftButton = findViewById(R.id.btn_save_draft);
        detailEdit.setOnTouchListener(new EditTextScrollTouchListener(detailEdit));

        RecyclerView recyclerView = findViewById(R.id.recycler_media);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MediaPickAdapter(items);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Auctions start tomorrow at one of the offered hours, unless the lot already has a day.
        startDay = DateUtils.formatMillisWithPattern(System.currentTimeMillis() + 24 * 3600 * 1000L, DATE_PATTERN);
        List<String> hours = DateUtils.getHourOptions();
        hourSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hours));
        // fillLot must run after the spinner has its adapter, because it selects the lot's hour.
        // It must also run before showTimes and showMedia, because it sets startDay, pictures and
        // video.
        fillLot(hours);
        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTimes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showTimes();
        showMedia();

        publishButton.setOnClickListener(v -> submit(AuctionPublisher.MODE_PUBLISH));
        draftButton.setOnClickListener(v -> submit(AuctionPublisher.MODE_SAVE_DRAFT));

        // The publish help page is shown once, on the first visit.
        if (AuctionManager.getPreferences().isFirstEntry()) {
            // The flag is cleared before navigating, so the help page is not offered again on
            // later visits.
            AuctionManager.getPreferences().setFirstEntry(false);
            RouteUtils.createPostcardFromUrl("/common/WebView")
                    .withString("EXTRA_DATA_URL", PublishHelpUrls.PUBLISH_HELP_URL)
                    .navigation(this);
        }
    }

    /**
     * Puts the edited lot's title, detail, prices, start, pictures and video (already uploaded) in
     * the form.
     */
    private void fillLot(List<String> hours) {
        auctionId = getIntent().getStringExtra(AuctionConstants.AUCTION_ID);
        AuctionProductInfo.ResultBean lot = (AuctionProductInfo.ResultBean) getIntent().getSerializableExtra(AuctionConstants.AUCTION_INFO);
        // A new lot has no AUCTION_INFO extra, which leaves the form at its defaults.
        if (lot == null) {
            return;
        }
        titleEdit.setText(lot.getTitle());
        // The price is shown cut to its whole part: a start_price of 99.9 shows as 99.
        startPriceEdit.setText(String.valueOf((int) lot.getStart_price()));
        bidIncrementEdit.setText(lot.getBid_increment());
        // A start_time of zero or less counts as unset, which keeps tomorrow's day and the
        // spinner's first hour.
        if (lot.getStart_time() > 0) {
            String start = DateUtils.formatMillis(lot.getStart_time(), true);
            startDay = DateUtils.formatMillisWithPattern(lot.getStart_time(), DATE_PATTERN);
            // The lot's hour of day is turned into text and looked up among the options; with no
            // match, indexOf gives -1 and Math.max selects the first option.
            int index = hours.indexOf(String.valueOf(DateUtils.getHourOfDay(start, "yyyy/MM/dd HH:mm")));
            hourSpinner.setSelection(Math.max(index, 0));
        }
        detailEdit.setText(lot.getDetail());
        // Each comma-separated key becomes one picture whose path is the key, so "a,b" gives two.
        // The empty check matters because splitting an empty string still yields one empty key.
        if (!TextUtils.isEmpty(lot.getPicture())) {
            for (String key : lot.getPicture().split(",")) {
                MediaFileInfo picture = new MediaFileInfo();
                picture.setPath(key);
                pictures.add(picture);
            }
        }
        if (!TextUtils.isEmpty(lot.getVideo())) {
            video = new MediaFileInfo();
            video.setPath(lot.getVideo());
            video.setVideo(true);
        }
    }

    private String getStartTime() {
        // Joins startDay with the selected hour text, so hour 10 gives the day followed by "
        // 10:00"; this text is shown, extended by showTimes and parsed in submit.
        return startDay + " " + hourSpinner.getSelectedItem() + ":00";
    }

    private void showTimes() {
        startTimeText.setText(getStartTime());
        // The end is the start plus AUCTION_HOURS, so a lot starting at 10:00 ends at 10:00 the
        // next day; submit reads this label back as the end time.
        endTimeText.setText(DateUtils.addHours(getStartTime(), AUCTION_HOURS));
    }

    /**
     * The pictures, the video, then the add tiles for what may still be added.
     */
    private void showMedia() {
        items.clear();
        items.addAll(pictures);
        if (video != null) {
            items.add(video);
        }
        // At MAX_PICTURES pictures the add-picture tile is left out, so no more pictures can be
        // picked.
        if (pictures.size() < MAX_PICTURES) {
            items.add(AuctionConstants.ADD_PICTURE);
        }
        if (video == null) {
            items.add(AuctionConstants.ADD_VIDEO);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick(View view, int position) {
        // The picker may return at most the free slots: with 6 pictures it allows 3.
        ImagePicker.getInstance().reset()
                .setMaxCount(MAX_PICTURES - pictures.size())
                .start(this, REQUEST_PICTURES);
    }

    /**
     * The other add tile: the video.
     */
    @Override
    public void onImageClick(View view, int position) {
        // Asks for one item under REQUEST_VIDEO; onActivityResult keeps it only if its path is a
        // video.
        ImagePicker.getInstance().reset()
                .setMaxCount(1)
                .start(this, REQUEST_VIDEO);
    }

    @Override
    public void onMediaClick(View view, int position, int type) {
    }

    @Override
    public void onDeleteClick(View view, int position, boolean isImage) {
        if (isImage) {
            // position indexes items, not pictures; removing that same object from pictures works
            // because items holds the picture objects themselves.
            pictures.remove(items.get(position));
        } else {
            video = null;
        }
        showMedia();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImagePickerManager.EXTRA_DATA);
        for (String path : paths) {
            // MediaTypes decides by path alone. On the picture request, the size check still caps
            // pictures at MAX_PICTURES if more come back than were asked for.
            boolean isVideo = MediaTypes.isVideo(path);
            // The picture request keeps pictures only, the video request one video.
            if (requestCode == REQUEST_PICTURES && !isVideo && pictures.size() < MAX_PICTURES) {
                MediaFileInfo picture = new MediaFileInfo();
                picture.setPath(path);
                pictures.add(picture);
            } else if (requestCode == REQUEST_VIDEO && isVideo) {
                // A later video in the same result replaces an earlier one, so the last video path
                // wins.
                video = new MediaFileInfo();
                video.setPath(path);
                video.setVideo(true);
            }
        }
        showMedia();
    }

    private void submit(int mode) {
        this.mode = mode;
        // The paths are joined with commas below, so two pictures give "p1,p2", and with none the
        // value is an empty string.
        List<String> picturePaths = new ArrayList<>();
        for (MediaFileInfo picture : pictures) {
            picturePaths.add(picture.getPath());
        }
        Map<String, String> params = new HashMap<>();
        params.put(AuctionConstants.TITLE, titleEdit.getText().toString().trim());
        params.put(AuctionConstants.DETAIL, detailEdit.getText().toString().trim());
        params.put(AuctionConstants.START_PRICE, startPriceEdit.getText().toString().trim());
        params.put(AuctionConstants.BID_INCREMENT, bidIncrementEdit.getText().toString().trim());
        // Start and end are both sent as millisecond text, parsed the same way from the shown time
        // strings.
        params.put(AuctionConstants.START_TIME, String.valueOf(DateUtils.parseToMillis(getStartTime(), true)));
        params.put(AuctionConstants.END_TIME, String.valueOf(DateUtils.parseToMillis(endTimeText.getText().toString(), true)));
        params.put(AuctionConstants.PICTURE, TextUtils.join(",", picturePaths));
        params.put(AuctionConstants.VIDEO, video == null ? "" : video.getPath());
        if (auctionId != null) {
            params.put(AuctionConstants.AUCTION_ID, auctionId);
        }
        // Both buttons are disabled before the publisher starts, so a second tap cannot begin
        // another submit; onResult re-enables them on failure.
        setSubmitting(true);
        // The publisher gets this activity both as its context and as the PublishCallback that
        // receives progress and the result.
        AuctionPublisher.getInstance().init(this, params, mode, this);
    }

    private void setSubmitting(boolean submitting) {
        publishButton.setEnabled(!submitting);
        draftButton.setEnabled(!submitting);
        progressText.setVisibility(submitting ? View.VISIBLE : View.GONE);
    }

    /**
     * Publisher callbacks come from worker threads; the form is changed on the main thread.
     */
    @Override
    public void onProgress(int current, int total) {
        // Shows the count of items done out of the total, for example 2 of 5, through the
        // auction_upload_progress string.
        runOnUiThread(() -> progressText.setText(getString(R.string.auction_upload_progress, current, total)));
    }

    @Override
    public void onUploadPercent(int percent) {
        runOnUiThread(() -> progressText.setText(getString(R.string.auction_upload_percent, percent)));
    }

    @Override
    public void onResult(int code, Object msg) {
        // Every result shows its message. CODE_PUBLISH_OK closes the form, first opening the
        // publish-result page when this was a publish rather than a draft save; any other code
        // re-enables the buttons for a retry.
        runOnUiThread(() -> {
            ToastUtil.showShort(this, String.valueOf(msg));
            if (code == AuctionPublisher.CODE_PUBLISH_OK) {
                if (mode == AuctionPublisher.MODE_PUBLISH) {
                    RouteUtils.createPostcardFromUrl("/auction/AuctionManage/Publish").navigation(this);
                }
                finish();
            } else {
                setSubmitting(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The shared publisher was given this activity as its callback, so it is cancelled before
        // the form is torn down.
        AuctionPublisher.getInstance().cancel();
        super.onDestroy();
    }
}
