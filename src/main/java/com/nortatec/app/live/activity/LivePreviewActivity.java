/*
 * Shows a live session before it starts: a cover image, a share action in the title bar, and a
 * two-page pager with chat and introduction fragments, all built from a LiveDetailModel passed in
 * the launching Intent. A radio group and the pager stay in step through two listeners, one for
 * each direction. Background and foreground changes are passed on to the chat fragment, and
 * activity results go to the share helper.
 */
package com.nortatec.app.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.KeyboardUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.LiveConstants;
import com.nortatec.app.live.R2;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.bean.LiveRoomModel;
import com.nortatec.app.live.bean.LiveShareMinProjectModel;
import com.nortatec.app.live.bean.LiveShareModel;
import com.nortatec.app.live.fragment.LivePreviewChatFragment;
import com.nortatec.app.live.fragment.LivePreviewIntroduceFragment;
import com.nortatec.app.umeng.ShareDialogFragment;
import com.nortatec.app.umeng.ShareHelper;

@Route(path = "/live/Live/Preview")
public class LivePreviewActivity extends BaseActivity {


    @BindView(R2.id.rg_title)
    RadioGroup titleGroup;
    @BindView(R2.id.view_pager)
    ViewPager viewPager;
    @BindView(R2.id.live_cover)
    ImageView liveCover;

    /**
     * Both fragments are only created in loadLiveInfo, so they stay null when the launch carried
     * no live info.
     */
    private LivePreviewIntroduceFragment introduceFragment;
    private LivePreviewChatFragment chatFragment;
    private LiveDetailModel liveDetail;

    @Override
    protected int getLayoutId() {
        return com.nortatec.app.live.R.layout.activity_live_prew;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.nortatec.app.live.R.string.live_preview);
        setRightImage(com.nortatec.app.live.R.drawable.btn_share_normal);
        // The title bar's right view, shown with the share icon, opens the share dialog through
        // onRetryClick.
        getRightInfoView().setOnClickListener(this::onRetryClick);
        initPagerListeners();
        loadLiveInfo();
    }

    @Override
    protected void onStateChanged(boolean switchToBackground, int state) {
        super.onStateChanged(switchToBackground, state);
        if (chatFragment != null) {
            chatFragment.onStateChanged(switchToBackground, state);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to ShareHelper so the share started from this screen can see
        // it.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    private void initPagerListeners() {

        titleGroup.setOnCheckedChangeListener(this::onTitleChecked);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 checks the chat radio and page 1 the introduce radio; with two pages the
                // modulo just maps even to chat.
                if (position % 2 == 0) {
                    titleGroup.check(com.nortatec.app.live.R.id.radio_chat);
                } else {
                    titleGroup.check(com.nortatec.app.live.R.id.radio_introduce);
                }
            }
        });
    }

    private void onTitleChecked(RadioGroup group, int checkedId) {
        // In the other direction, chat selects page 0 and introduce selects page 1; any other id
        // changes nothing.
        if (checkedId == com.nortatec.app.live.R.id.radio_chat) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == com.nortatec.app.live.R.id.radio_introduce) {
            viewPager.setCurrentItem(1);
        }
    }

    private void loadLiveInfo() {
        liveDetail = (LiveDetailModel) getIntent().getSerializableExtra(LiveConstants.liveDataKey);
        // Without live info the pager never gets an adapter and no fragments exist.
        if (liveDetail == null || liveDetail.getLiveInfo() == null) {
            return;
        }
        LiveRoomModel liveInfo = liveDetail.getLiveInfo();

        ImageLoader2.with(this)
                .load(liveInfo.getCover()).into(liveCover);

        // The chat fragment is fetched through the router and cast, then given the whole live info
        // under the key "liveInfo".
        chatFragment = (LivePreviewChatFragment) RouteUtils.createPostcardFromUrl("/live/Live/Preview/Chat").navigation();
        if (liveDetail != null && liveDetail.getLiveInfo() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveInfo", liveDetail.getLiveInfo());
            chatFragment.setArguments(bundle);
        }

        // The introduction fragment only gets arguments when the host member is present, under the
        // key "liveMember".
        introduceFragment = (LivePreviewIntroduceFragment) RouteUtils.createPostcardFromUrl("/live/Live/Preview/Introduce").navigation();
        if (liveDetail != null && liveDetail.getLiveInfo() != null && liveDetail.getLiveInfo().getLiveMember() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveMember", liveDetail.getLiveInfo().getLiveMember());
            introduceFragment.setArguments(bundle);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page order here must match the radio mapping above: 0 is chat, 1 is
                // introduction.
                return position % 2 == 0 ? chatFragment : introduceFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // A second page listener hides the soft keyboard on any page change, so a keyboard opened
        // on one page does not stay over the other.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                KeyboardUtils.hideKeyboard(context, getWindow().getCurrentFocus());
            }
        });
    }

    private void onRetryClick(View view) {
        // Sharing needs both the share info and the live info; if either is missing the tap does
        // nothing.
        if (liveDetail != null && liveDetail.getWebWxShare() != null && liveDetail.getLiveInfo() != null) {
            LiveShareModel shareInfo = liveDetail.getWebWxShare();
            LiveShareMinProjectModel minProject = shareInfo.getMiniProgramObj();

            String title = shareInfo.getName();
            String desc = shareInfo.getDesc();
            String url = shareInfo.getUrl();
            String logo = shareInfo.getLogo();
            // The live room id is sent as the shared object's id.
            String objId = String.valueOf(liveDetail.getLiveInfo().getId());

            // The mini program path and user name fall back to empty strings when the share info
            // has no mini program object.
            String miniPath = minProject != null ? minProject.getPath() : "";
            String miniUserName = minProject != null ? minProject.getUserName() : "";
            new ShareDialogFragment.Builder()
                    .setTitle(title)
                    .setDescription(desc)
                    .setUrl(url)
                    .setLogo(logo)
                    .setObjectId(objId)
                    .setSmallRoutinePath(miniPath)
                    .setSmallRoutineUsername(miniUserName)
                    .setScene(1)
                    .show(getSupportFragmentManager(), "ShareDialog");
        }
    }
}
