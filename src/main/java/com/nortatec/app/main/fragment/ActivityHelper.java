/*
 * Fetches the "globalPopup" ad position and, when its first ad has a picture, shows that picture
 * in a centered dialog. showGlobalPopup makes the request and builds the dialog through
 * createInstance, which puts the ad in the arguments bundle. onCreate reads the ad back into
 * adData, onStart sizes the window, and onViewCreated loads the image and wires the close and
 * image taps. Tapping the image dismisses the dialog, routes to the ad's URL and reports the tap.
 */
package com.nortatec.app.main.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.bean.AdDataModel;
import com.nortatec.app.commonapp.bean.AdPositionModel;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.traffic.TrafficReporter;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.main.R;
import com.nortatec.app.main.api.AppApi;
import com.nortatec.app.oss.OssPathUtils;

import java.util.List;

/**
 * Dialog showing the global popup ad.
 */
public class ActivityHelper extends DialogFragment {
    /**
     * Arguments key under which createInstance stores the ad and onCreate reads it back.
     */
    private static final String EXTRA_DATA = "data";

    /**
     * Returns at once for a null or finishing activity; otherwise the request is enqueued and the
     * dialog can only appear later, from the success callback.
     */
    public static void showGlobalPopup(final FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HttpRetrofitManager.getInstance().createService(AppApi.class).getAdPositions("globalPopup")
                .enqueue(new ResponseCallback<List<AdPositionModel>>() {
            @Override
            protected void onSuccess(String message, final List<AdPositionModel> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Only the first position and, below, only its first ad are used; any others are
                // ignored.
                AdPositionModel positionModel = data.get(0);
                if (positionModel == null || positionModel.getAds() == null || positionModel.getAds().isEmpty()) {
                    return;
                }
                List<AdDataModel> dataList = positionModel.getAds();
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                AdDataModel dataModel = dataList.get(0);
                if (dataModel == null || TextUtils.isEmpty(dataModel.getPicture())) {
                    return;
                }
                // The activity may finish or save its state while the request is in flight;
                // showing a fragment after state is saved would throw, so the popup is dropped
                // instead.
                if (!activity.isFinishing() && !activity.getSupportFragmentManager().isStateSaved()) {
                    ActivityHelper.createInstance(dataModel).show(activity.getSupportFragmentManager(), "AdDialogFragment");
                }
            }

            // Business and network errors are ignored, so a failed request just means no popup.
            @Override
            protected void onBusinessError(int code, String message, List<AdPositionModel> data, boolean displayTip, boolean displayAlert) {

            }

            @Override
            protected void onError(String message) {

            }
        });
    }

    /**
     * The ad travels as a Serializable argument, so it is still available if the fragment is
     * recreated.
     */
    private static ActivityHelper createInstance(AdDataModel dataModel) {
        ActivityHelper helper = new ActivityHelper();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA, dataModel);
        helper.setArguments(bundle);
        return helper;
    }

    private AdDataModel adData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // adData stays null without arguments; onViewCreated and onImageClick then skip
            // loading and routing.
            adData = (AdDataModel) getArguments().getSerializable(EXTRA_DATA);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Transparent window background so only the layout's own shape shows, not the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            float width = 0.0f;
            if (getContext() != null) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                // The dialog takes about 74.7% of the screen width; a 1080 px wide screen gives
                // 807 px.
                width = dm.widthPixels * 0.74722224f;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Without a context the width stays 0, and the window keeps its default width.
            if (width > 0) {
                params.width = (int) width;
            }
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ad_dialog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Removes the dialog's title bar so only the inflated layout is shown.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener((OnViewClickListener) this::onCloseClick);
        ImageView iv = ((ImageView) view.findViewById(R.id.image_view));
        iv.setOnClickListener((OnViewClickListener) this::onImageClick);
        if (adData != null) {
            // The ad's picture path is expanded to a full URL, and the home_activity drawable
            // shows until the image loads.
            String imgUrl = OssPathUtils.toFullUrl(adData.getPicture());
            // 8 dp rounded corners, converted to pixels for the current screen density.
            int cornerRadius = DimenUtils.dp2px(iv.getContext(), 8f);
            Drawable placeholder = ContextCompat.getDrawable(view.getContext(), R.drawable.home_activity);
            ImageLoader2.with(this)
                    .load(imgUrl)
                    .centerCrop()
                    .transform(new RoundedCorners(cornerRadius))
                    .placeholder(placeholder)
                    .into(iv);
        }
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Dismisses first. Only if the ad has a URL does it parse the URL into a route, navigate and
     * report the ad id and picture; an ad without a URL just closes.
     */
    private void onImageClick(View view) {
        dismiss();
        if (adData != null && !TextUtils.isEmpty(adData.getUrl())) {
            RouteInfo info = RouteParser.getInstance().parseRoute(adData.getUrl());
            RouteUtils.navigate(getContext(), info);
            TrafficReporter.reportAd(String.valueOf(adData.getId()), adData.getPicture());
        }
    }
}
