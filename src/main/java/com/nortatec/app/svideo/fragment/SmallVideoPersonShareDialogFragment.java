/*
 * Shows a full-width share card for a person's small-video profile. newInstance packs seven
 * strings into the arguments Bundle. onViewCreated binds the views and copies those arguments into
 * them. The share button forwards the shown title and description, plus the cover and storeId, to
 * ShareDialogFragment, and the close icon dismisses the dialog. Callers must create the dialog
 * through newInstance, because bindArguments and share read getArguments() by fixed keys.
 */
package com.nortatec.app.svideo.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nortatec.app.commonapp.widget.CircleImageView;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.R2;
import com.nortatec.app.svideo.view.SakuraImage;
import com.nortatec.app.umeng.ShareDialogFragment;

public class SmallVideoPersonShareDialogFragment extends DialogFragment {

    /**
     * Fields marked with BindView are assigned by the matching _ViewBinding class, so they must
     * stay non-private; they stay null until onViewCreated runs.
     */
    @BindView(R2.id.iv_sv_person_cover)
    SakuraImage ivCover;
    @BindView(R2.id.iv_sv_person_close)
    ImageView ivClose;
    @BindView(R2.id.civ_sv_person_share_avatar)
    CircleImageView civAvatar;
    @BindView(R2.id.iv_sv_person_qr_code)
    ImageView ivQRCode;
    @BindView(R2.id.tv_sv_person_share_title)
    TextView tvTitle;
    @BindView(R2.id.tv_sv_person_share_place)
    TextView tvPlace;
    @BindView(R2.id.tv_sv_person_share_desc)
    TextView tvDesc;
    /**
     * Returned by ButterKnife.bind and released in onDestroy; unbinding it a second time throws.
     */
    private Unbinder unbinder;

    /**
     * Holds the Context that loadImage hands to the image loader. It is set in bindArguments, so
     * loadImage must not run before that.
     */
    private Context activity;

    /**
     * The keys written here must match the ones read in bindArguments and share. A null value is
     * stored as it is and later shows as empty text or falls back to the error image.
     */
    static SmallVideoPersonShareDialogFragment newInstance(String title,String place,String desc,String cover,
                                                           String avatar,String qrCode,String storeId){
        SmallVideoPersonShareDialogFragment dialogFragment = new SmallVideoPersonShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("place", place);
        bundle.putString("desc", desc);
        bundle.putString("cover", cover);
        bundle.putString("avatar", avatar);
        bundle.putString("qrCode", qrCode);
        bundle.putString("storeId", storeId);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is dropped before the layout is inflated into the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.layout_small_video_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        bindArguments();
    }


    private void bindArguments() {
        activity = this.getActivity();
        tvTitle.setText(getArguments().getString("title"));
        String place = getArguments().getString("place");
        // The place string fills a formatted resource. When it is null or empty, the row is hidden
        // rather than showing the template with nothing in it.
        tvPlace.setText(getString(R.string.svideo_place, place));
        if(TextUtils.isEmpty(place)){
            tvPlace.setVisibility(View.GONE);
        }
        tvDesc.setText(getArguments().getString("desc"));

        // Each image shows the grayscale placeholder while it loads and the same drawable if the
        // load fails.
        loadImage(getArguments().getString("cover"), ivCover);
        loadImage(getArguments().getString("qrCode"), ivQRCode);
        loadImage(getArguments().getString("avatar"), civAvatar);
    }

    @OnClick(R2.id.iv_sv_person_close)
    void closeDialog(){
        dismiss();
    }

    private void loadImage(String url, ImageView imageView) {
        ImageLoader2.with(activity).load(url)
                .placeholder(R.drawable.home_grayscale1)
                .error(R.drawable.home_grayscale1).into(imageView);
    }

    @OnClick(R2.id.tv_sv_person_share)
    void share() {
        // Guards against a dialog built without arguments, which then shares nothing.
        if(getArguments() == null){
            return;
        }
        // The title and description come from the views, which hold the text bound from the
        // arguments. The cover and storeId are read from the Bundle, and a missing storeId becomes
        // an empty string.
        String title = tvTitle.getText().toString();
        String desc = tvDesc.getText().toString();
        String cover = getArguments().getString("cover");
        String storeId = getArguments().getString("storeId", "");

        new ShareDialogFragment
            .Builder()
            .setTitle(title)
            .setDescription(desc)
            .setUrl("")
            .setLogo(cover)
            .setObjectId(storeId)
            .setScene(2)
            .show(getChildFragmentManager(), "ShareDialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A color value of 0 is fully transparent, so only the inflated layout is drawn and the
        // default dialog background is not.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Returns early when the fragment is not attached to an activity, which leaves the window
        // at its default size.
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = 17;
        // The window spans the full width, wraps its height and uses the shared slide animation
        // style.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = com.nortatec.app.commonapp.R.style.SlideAnimation;
        window.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }
}
