/*
 * Connects SmallVideoPersonShareDialogFragment to its inflated layout. The constructor looks up
 * each required view by id, casts it into the fragment's fields, and attaches debounced click
 * listeners that call closeDialog and share. unbind reverses this by nulling the fields and
 * detaching the listeners, so the views and the fragment are no longer held after teardown. It can
 * run only once per binding.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.commonapp.widget.CircleImageView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.view.SakuraImage;

public class SmallVideoPersonShareDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SmallVideoPersonShareDialogFragment target;

    /**
     * Kept so that unbind can detach the close listener.
     */
    private View closeView;

    /**
     * Kept so that unbind can detach the share listener.
     */
    private View shareView;

    @UiThread
    public SmallVideoPersonShareDialogFragment_ViewBinding(final SmallVideoPersonShareDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a mismatched layout fails here at bind time.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_sv_person_cover, "field 'ivCover'", SakuraImage.class);
        // The close view is both the ivClose field and a click target, so it is found once and
        // then cast.
        closeView = Utils.findRequiredView(source, R.id.iv_sv_person_close, "field 'ivClose' and method 'closeDialog'");
        target.ivClose = Utils.castView(closeView, R.id.iv_sv_person_close, "field 'ivClose'", ImageView.class);
        // DebouncingOnClickListener ignores clicks that arrive immediately after another, so a
        // double tap does not dismiss the dialog or open the share sheet twice.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_sv_person_share_avatar, "field 'civAvatar'", CircleImageView.class);
        target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_sv_person_qr_code, "field 'ivQRCode'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_share_title, "field 'tvTitle'", TextView.class);
        target.tvPlace = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_share_place, "field 'tvPlace'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_sv_person_share_desc, "field 'tvDesc'", TextView.class);
        shareView = Utils.findRequiredView(source, R.id.tv_sv_person_share, "method 'share'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmallVideoPersonShareDialogFragment target = this.target;
        // A second call fails fast with IllegalStateException rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivCover = null;
        target.ivClose = null;
        target.civAvatar = null;
        target.ivQRCode = null;
        target.tvTitle = null;
        target.tvPlace = null;
        target.tvDesc = null;

        // Detaching the listeners drops their references to the fragment along with the stored
        // views.
        closeView.setOnClickListener(null);
        closeView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
