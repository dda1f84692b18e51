/*
 * Shows a store's small-video page in one of two modes. In TYPE_HOME it has a single untitled list
 * page, no tabs and a share button. In TYPE_LIST it has one tab per video status, plus drafts,
 * publish, follow and an edit mode with a bottom bar for bulk delete. onViewCreated runs
 * initViews, initToolbar and setupPages in that order, because setupPages fills the lists and
 * adapter that initViews creates and uses toolbar views that initToolbar looks up. Each child
 * SmallVideoListFragment gets this fragment's handler, and onMessage turns the messages it handles
 * into the check-all state and the selection that deleteSelected sends. Follow state is not stored
 * in a field: it is read from the text of the two follow buttons.
 */
package com.nortatec.app.svideo.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.pager.FragmentListPagerAdapter;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.CircleImageView;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.constant.VideoConstants;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.http.model.request.SmallVideoDeleteRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoStoreInfoModel;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.svideo.util.FormatUtils;
import com.nortatec.app.svideo.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的小视频界面（用户首页 和 主播端）
 */
public class SmallVideoPersonFragment extends BaseFragment implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener, OnViewClickListener,
        SmoothCheckBox.OnCheckedChangeListener {

    /**
     * 个人大首页，用来显示用户首页和主播信息
     */
    public static final int TYPE_HOME = 0;

    /**
     * 列表式，用来显示主播端的菜单界面
     */
    public static final int TYPE_LIST = 1;

    /**
     * These view fields are assigned by the SmallVideoPersonFragment_ViewBinding constructor and
     * set back to null by its unbind, which is why several methods below null-check them before
     * use.
     */
    @BindView(R.id.tb_sv_person)
    Toolbar mTbPersonal;
    @BindView(R.id.tab_sv_person)
    TabLayout mTabPerson;
    @BindView(R.id.vp_sv_person)
    ViewPager mVpPerson;
    // 在大首页中可用的主播信息以及抬头等
    @BindView(R.id.app_bar_layout_sv_person)
    AppBarLayout mAppBar;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollTb;
    @BindView(R.id.tv_sv_person_top_follow)
    TextView tvFollow;      // 关注按钮
    @BindView(R.id.ll_sv_top_drafts)
    LinearLayout llDrafts;  // 点击跳转至草稿箱
    @BindView(R.id.tv_drafts_count)
    TextView draftsCountTv; // 草稿箱数量
    @BindView(R.id.civ_sv_person_top_avatar)
    CircleImageView civAvatar;  // 头像
    @BindView(R.id.tv_sv_person_top_name)
    TextView tvName;            // 名称
    @BindView(R.id.tv_sv_person_top_follow_num)
    TextView tvFollowNum;       // 关注数量
    @BindView(R.id.iv_sv_publish)
    ImageView ivPublish;
    /**
     * Inflated lazily by inflateBottomBar on the first edit-mode toggle; after that, bottomBar and
     * its children are used instead of the stub.
     */
    @BindView(R.id.vs_bottom)
    ViewStub vsBottom;  // 底部栏ViewStub

    /**
     * 我的主播ID，如果不传，则代表我的主播
     */
    private String storeId = "";

    /**
     * Holds TYPE_HOME or TYPE_LIST, read from the "Tag" argument in onCreate, and defaults to
     * TYPE_HOME when no arguments exist; any other value makes setupPages add no pages.
     */
    private int pageType = 0;

    /**
     * Titles and fragments stay index-aligned: setupPages adds exactly one child list per title,
     * and both lists are the instances handed to the adapter in initViews.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;

    // 在列表式显示时可用的编辑和全选等操作
    private Button btnDelete;
    private LinearLayout bottomBar;
    private ImageView ivMore;
    private SmoothCheckBox cbCheckAll;
    /**
     * Holds the state before the current toggle completes: toggleEditMode reads it to choose
     * animation, padding, refresh flag and label, and flips it only at the very end.
     */
    private boolean editMode;// 是否是编辑模式
    private TextView toolbarFollowTv;   //toolbar内的关注按钮
    private TextView toolbarDraftsTv;   //toolbar内的草稿箱按钮
    private TextView toolbarEditTv;     //toolbar内的编辑按钮
    /**
     * Assigned only in onPageSelected, so it stays null until the pager reports a selection;
     * edit-mode and check-all calls skip the list while it is null.
     */
    private SmallVideoListFragment currentListFragment;
    // 下面用来记录网络数据信息
    private int currentPage;//当前的页码
    /**
     * These two labels also encode the follow state: toggleFollow and updateFollowButtons compare
     * button text against them to decide whether the store is followed.
     */
    private String followText;//取消关注和关注文字
    private String cancelFollowText;
    /**
     * Null until loadStoreInfo succeeds; showShareDialog does nothing while it is null.
     */
    private SmallVideoStoreInfoModel storeInfo;
    /**
     * Set from the EVENT_SV_SEND_PERSON_DATA event; onResume uses its store name as the collapsing
     * toolbar title.
     */
    private SmallVideoModel personVideo;
    /**
     * 选中列表
     */
    private List<SmallVideoModel> selectedVideos;

    /**
     * An empty storeId makes loadStoreInfo request the current user's own store through
     * getMyStoreInfo.
     */
    public static SmallVideoPersonFragment newInstance(int type) {
        return newInstanceWithStoreId(type, "");
    }

    /**
     * The "Tag" and "storeId" keys must match the ones onCreate reads back.
     */
    public static SmallVideoPersonFragment newInstanceWithStoreId(int type, String storeId) {
        Bundle args = new Bundle();
        args.putInt("Tag", type);
        args.putString("storeId", storeId);
        SmallVideoPersonFragment fragment = new SmallVideoPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_person;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageType stays TYPE_HOME and storeId keeps its empty default.
        if (null != getArguments()) {
            pageType = getArguments().getInt("Tag");
            storeId = getArguments().getString("storeId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts the files in the video storage directory on every resume, so the drafts badge
        // reflects changes made while this page was in the background.
        if (draftsCountTv != null) {
            int count = FileUtils.getFileCount(StorageUtils.getVideoDirectory());
            draftsCountTv.setText(String.valueOf(count));
        }
        // Reapplies the title from the last person data received by event, but only once views and
        // that data both exist.
        if (mCollTb != null && personVideo != null && personVideo.getStoreInfo() != null)
            mCollTb.setTitle(personVideo.getStoreInfo().getStoreName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupPages needs the adapter and lists from initViews and the toolbar
        // views from initToolbar.
        initViews();
        initToolbar();
        setupPages();
    }

    @Override
    protected boolean shouldTransparentBar() {
        return true;
    }

    private void initViews() {
        // Makes the status bar transparent and fits the toolbar beneath it; onDestroy releases
        // this with ImmersionBar's destroy.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar(mTbPersonal)
                .init();
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // The adapter receives the still-empty lists; setupPages fills them and then calls
        // notifyDataSetChanged.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, titles);
        mVpPerson.setAdapter(pagerAdapter);
        mVpPerson.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The tabs take their labels from the adapter's titles for each pager page.
        mTabPerson.setupWithViewPager(mVpPerson);
        tvFollow.setOnClickListener(this);
        llDrafts.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
        // Registers this fragment so onOffsetChanged drives the toolbar drafts button and
        // onPageSelected tracks the current list.
        mAppBar.addOnOffsetChangedListener(this);
        mVpPerson.addOnPageChangeListener(this);
        // Cached once so follow-button text can be compared by equality later.
        followText = getString(R.string.svideo_personal_follow);
        cancelFollowText = getString(R.string.svideo_cancel_follow);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        // If the menuRight item has no action view, the toolbar follow, drafts, more and edit
        // fields all stay null.
        mTbPersonal.inflateMenu(R.menu.menu_sv_toolbar);
        MenuItem item = mTbPersonal.getMenu().findItem(R.id.menuRight);
        mTbPersonal.setNavigationOnClickListener(v -> onNavigationClick(v));
        if (item.getActionView() != null) {
            toolbarFollowTv = item.getActionView().findViewById(R.id.tv_sv_toolbar_follow);
            toolbarDraftsTv = item.getActionView().findViewById(R.id.tv_sv_toolbar_drafts);
            ivMore = item.getActionView().findViewById(R.id.iv_sv_toolbar_more);
            toolbarEditTv = item.getActionView().findViewById(R.id.tv_sv_toolbar_edit);
            toolbarFollowTv.setOnClickListener(this);
            toolbarDraftsTv.setOnClickListener(this);
            ivMore.setOnClickListener(this);
            toolbarEditTv.setOnClickListener(this);
        }
    }

    /**
     * 返回点击
     *
     * @param view
     */
    private void onNavigationClick(View view) {
        handleBack();
    }

    private void inflateBottomBar() {
        // The stub is inflated only while any bottom-bar view is missing, so repeated toggles
        // reuse the same bar and its listeners.
        if (btnDelete == null || bottomBar == null || cbCheckAll == null) {
            bottomBar = (LinearLayout) vsBottom.inflate();
            btnDelete = bottomBar.findViewById(R.id.tv_svideo_person_delete);
            cbCheckAll = bottomBar.findViewById(R.id.cb_svideo_person_check_all);
            cbCheckAll.setOnCheckedChangeListener(this);
            btnDelete.setOnClickListener(this);
        }
    }

    /**
     * 初始化页面数据
     */
    private void setupPages() {
        // Builds the page set per mode before any child fragment is created.
        switch (pageType) {
            case TYPE_HOME:
                llDrafts.setVisibility(View.GONE);
                // A single empty title yields exactly one untitled page, and the tab strip is
                // hidden.
                titles.add("");
                mTabPerson.setVisibility(View.GONE);
                // ivMore is null when initToolbar found no action view.
                if (ivMore != null) ivMore.setVisibility(View.VISIBLE);
                break;
            case TYPE_LIST:
                mTabPerson.setBackgroundColor(getResources().getColor(R.color.svideo_list_bg));
                // Keeps up to three pages on each side of the current one alive, so switching
                // status tabs does not recreate their lists.
                mVpPerson.setOffscreenPageLimit(3);
                loadStoreInfo();
                llDrafts.setVisibility(View.VISIBLE);
                llDrafts.setOnClickListener(this);
                // One page per status name; page index i always corresponds to STATUS_NAMES[i],
                // which updateEditButton depends on.
                titles.addAll(Arrays.asList(VideoConstants.STATUS_NAMES));
                // 发布按钮
                ivPublish.setVisibility(View.VISIBLE);
                break;
        }

        for (int i = 0; i < titles.size(); i++) {
            // Each child gets its page index, the mode and this fragment's handler, through which
            // it can post the messages onMessage handles.
            fragments.add(SmallVideoListFragment.newInstance(1, i, pageType, this.getHandler()));
        }

        pagerAdapter.notifyDataSetChanged();
        if (mVpPerson != null) {
            // updateEditButton(0) sets edit-button visibility for the first status; in TYPE_HOME
            // it returns immediately.
            mVpPerson.setCurrentItem(0);
            updateEditButton(0);
        }
    }

    /**
     * 根据名称选中一个页面
     *
     * @param page 参考{@link VideoConstants#STATUS_NAMES}
     */
    public void selectPageByTitle(String page) {
        if (null == titles) {
            return;
        }

        // An unknown title does nothing. A known one switches the pager to it and reloads its list
        // page.
        if (titles.contains(page)) {
            int curPage = titles.indexOf(page);
            // Page switching is guarded by the adapter count, and the reload step below is guarded
            // separately by the fragments list size.
            if (mVpPerson != null && curPage < pagerAdapter.getCount()) {
                mVpPerson.setCurrentItem(curPage);
            }

            // Every entry in fragments is a SmallVideoListFragment as built in setupPages, which
            // makes the cast below hold.
            if (null == fragments || curPage >= fragments.size()) {
                return;
            }

            Fragment fragment = fragments.get(curPage);
            if (null == fragment) {
                return;
            }
            // 刷新数据
            ((SmallVideoListFragment) fragment).reload();
        }
    }

    /**
     * 根据界面，切换关注（已关注取消关注，未关注点击关注）
     */
    private void toggleFollow() {
        // With no storeId there is no target store, so nothing is sent.
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        showLoading();
        // Showing cancelFollowText means the store is followed, so the request is unfollowStore;
        // for example, a button reading the cancel label sends unfollowStore(storeId).
        final boolean isFollowed = tvFollow.getText().equals(cancelFollowText);
        SmallVideoApi api = HttpRetrofitManager.getInstance().createService(SmallVideoApi.class);
        ((isFollowed) ? api.unfollowStore(storeId) : api.followStore(storeId)).enqueue(new ToastResponseCallback<Object>(this) {
            @Override
            protected void showSuccess(@NonNull Context context, String msg, Object data) {
                hideLoading();
                // On success both labels swap to the opposite state, and updateFollowButtons then
                // applies the matching backgrounds.
                tvFollow.setText(isFollowed ? followText : cancelFollowText);
                toolbarFollowTv.setText(isFollowed ? followText : cancelFollowText);
                updateFollowButtons();
            }

            @Override
            protected void showError(@NonNull Context context, String errorMsg) {
                // Both error paths call super to show the error, then hide the loading indicator
                // opened at the start of toggleFollow.
                super.showError(context, errorMsg);
                hideLoading();
            }

            @Override
            protected void showBusinessError(@NonNull Context context, int errorCode, String errorMsg, Object data, boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, errorCode, errorMsg, data, displayTip, displayAlert);
                hideLoading();
            }
        });
    }

    /**
     * 更新关注按钮样式
     */
    private void updateFollowButtons() {
        // If either button shows followText, both are forced to the not-followed look; the
        // followed look applies only when neither shows it.
        if (tvFollow.getText().toString().equals(followText) || toolbarFollowTv.getText().toString().equals(followText)) {
            tvFollow.setText(followText);
            tvFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_follow_bg));
            toolbarFollowTv.setText(followText);
            toolbarFollowTv.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_follow_bg));
        } else {
            tvFollow.setText(cancelFollowText);
            tvFollow.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_followed_bg));
            toolbarFollowTv.setText(cancelFollowText);
            toolbarFollowTv.setBackground(getResources().getDrawable(R.drawable.small_video_person_top_followed_bg));
        }
    }

    /**
     * 加载店铺信息
     */
    private void loadStoreInfo() {
        SmallVideoApi api = HttpRetrofitManager.getInstance().createService(SmallVideoApi.class);
        (TextUtils.isEmpty(storeId) ? api.getMyStoreInfo("3") : api.getStoreInfo(storeId, "3"))
                .enqueue(new ToastResponseCallback<SmallVideoStoreInfoModel>(this) {
            @Override
            protected void showSuccess(@NonNull Context context, String msg, SmallVideoStoreInfoModel data) {
                // The result is dropped if it is empty or if the fragment has lost its activity or
                // is detaching, so no views of a departing page get bound.
                if (data == null || activity == null || isDetached() || isRemoving()) {
                    return;
                }
                storeInfo = data;
                bindStoreInfo();
            }
        });
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // EVENT_SV_DETAILS_BACK runs the same back handling as the toolbar navigation button.
        if (event.getKey().equals("EVENT_SV_DETAILS_BACK")) {
            handleBack();
        } else if (event.getKey().equals("EVENT_SV_SEND_PERSON_DATA")) {
            personVideo = (SmallVideoModel) event.getData();
            if (personVideo == null)
                return;
            if (personVideo.getStoreInfo() == null)
                return;
            // A different store switches storeId and reloads the header; the same store only
            // re-expands the app bar.
            if (!personVideo.getStoreInfo().getStoreId().equals(storeId)) {
                storeId = personVideo.getStoreInfo().getStoreId();
                loadStoreInfo();
            } else {
                if (mAppBar != null)
                    mAppBar.setExpanded(true);
            }
        }
    }

    private void bindStoreInfo() {
        // 标题
        if (mTbPersonal != null) {
            // A null name becomes an empty title, while tvName below receives the name unchanged.
            mTbPersonal.setTitle(storeInfo.getName() != null ? storeInfo.getName() : "");
        }
        if (civAvatar != null) {
            ImageLoader2.with(this)
                    .load(ImageUtils.toFullUrl(storeInfo.getLogo()))
                    .placeholder(android.R.color.black)
                    .into(civAvatar);
        }
        if (tvName != null) {
            tvName.setText(storeInfo.getName());
        }
        if (tvFollowNum != null) {
            // The follower count passes through FormatUtils.formatCount before being placed into
            // the string resource.
            tvFollowNum.setText(getString(R.string.svideo_personal_follow_num, FormatUtils.formatCount(storeInfo.getFocus_num())));
        }
    }

    /**
     * 分享主播信息
     */
    private void showShareDialog() {
        // Without loaded store info no dialog opens.
        if (storeInfo != null) {
            SmallVideoPersonShareDialogFragment shareDialog = SmallVideoPersonShareDialogFragment.newInstance(
                    storeInfo.getName(),
                    storeInfo.getLocation(),
                    storeInfo.getDesc(),
                    storeInfo.getCover(),
                    storeInfo.getLogo(),
                    storeInfo.getShare() != null ? storeInfo.getShare().getShareText() : "",
                    storeId
            );
            shareDialog.show(getChildFragmentManager(), "personShareDialog");
        }
    }

    private void handleBack() {
        // In home mode, when hosted by SmallVideoDetailFragment, back scrolls the parent pager to
        // its first page and finishes nothing; list mode finishes the host activity.
        if (pageType == TYPE_HOME) {
            if (getParentFragment() != null && getParentFragment() instanceof SmallVideoDetailFragment) {
                ((SmallVideoDetailFragment) getParentFragment()).viewPager.setCurrentItem(0);
            }
        } else if (pageType == TYPE_LIST) {
            getHostActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts EVENT_SV_PERSON_LOAD each time this fragment becomes visible to the user.
        if (isVisibleToUser) {
            EventBusHelper.post(new Event("EVENT_SV_PERSON_LOAD"));
        }
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        // Header and toolbar copies of the follow and drafts buttons trigger identical actions.
        if (id == R.id.tv_sv_person_top_follow || id == R.id.tv_sv_toolbar_follow) {
            //点击了关注按钮
            toggleFollow();
        } else if (id == R.id.ll_sv_top_drafts || id == R.id.tv_sv_toolbar_drafts) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Drafts")
                    .navigation(getContext());
        } else if (id == R.id.iv_sv_publish) {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Release").navigation(getContext());
        } else if (id == R.id.iv_sv_toolbar_more) {
            // 分享
            showShareDialog();
        } else if (id == R.id.tv_sv_toolbar_edit) {
            // 切换编辑模式
            toggleEditMode();
        } else if (id == R.id.tv_svideo_person_delete) {
            // 点击了删除
            confirmDelete();
        }
    }

    private void toggleEditMode() {
        // Entering edit mode (editMode false) slides the bar in and the publish button out,
        // disables list refresh, adds 48dp bottom padding and shows the finished label; leaving
        // reverses all of this and clears check-all.
        inflateBottomBar();
        animateBottomBar();
        if (currentListFragment != null) {
            // The pre-flip value is passed, so refresh is disabled on entering and re-enabled on
            // leaving.
            currentListFragment.setRefreshable(editMode);
            if (editMode && cbCheckAll.isChecked()) {
                cbCheckAll.setChecked(false);
            }
        }
        // The 48dp padding keeps the last list rows above the bottom bar while it is shown.
        mVpPerson.setPadding(0, 0, 0, DimenUtils.dp2px(activity, editMode ? 0.0F : 48.0F));
        if (isAdded()) {
            toolbarEditTv.setText(getString(editMode ? R.string.svideo_personal_edit : R.string.svideo_personal_edit_finished));
        }
        // Flipped last because every step above depends on the old value.
        editMode = !editMode;
    }

    /**
     * 进行编辑模式的切换动画
     */
    private void animateBottomBar() {
        // Nothing to animate until the bottom bar has been inflated.
        if (bottomBar == null || ivPublish == null) {
            return;
        }
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(ivPublish, "translationX", 0, ivPublish.getWidth());
        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(ivPublish, "translationX", ivPublish.getWidth(), 0);
        ObjectAnimator animatorIn2 = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight());
        ObjectAnimator animatorOut2 = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        // With editMode false, publish moves right by its own width and the bar rises from its
        // height to 0; with editMode true, both movements run in reverse.
        set.playTogether(editMode ? animatorOut : animatorIn, editMode ? animatorIn2 : animatorOut2);
        set.start();
    }

    /**
     * 删除所有选择
     */
    private void deleteSelected() {
        // With nothing selected, a toast is shown and no request is sent.
        String ids = getSelectedIds();
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.showShort(activity, "请先选择需要删除的内容");
            return;
        }
        SmallVideoDeleteRequestModel model = new SmallVideoDeleteRequestModel();
        model.setIds(ids);
        SmallVideoApi api = HttpRetrofitManager.getInstance().createService(SmallVideoApi.class);
        api.deleteVideos(model).enqueue(new ToastResponseCallback<Object>(this) {
            @Override
            protected void showSuccess(@NonNull Context context, String msg, Object data) {
                // Success handling is posted to the fragment's handler rather than run inside the
                // callback.
                getHandler().post(() -> onDeleteSuccess());
            }

            private void onDeleteSuccess() {
                // After deleting, the list re-checks its empty state, and if check-all was on,
                // edit mode is exited.
                if (currentListFragment != null && isAdded()) {
                    currentListFragment.checkEmpty();
                    if (cbCheckAll.isChecked()) {
                        toggleEditMode();
                    }
                }
            }

            @Override
            protected void showError(@NonNull Context context, String errorMsg) {
                super.showError(context, errorMsg);
                // Both failure callbacks post a "删除失败" toast, skipped when the fragment is no
                // longer added.
                getHandler().post(() -> onDeleteError());
            }

            private void onDeleteError() {
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showShort(activity, "删除失败");
            }

            @Override
            protected void showBusinessError(@NonNull Context context, int errorCode, String errorMsg, Object data, boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, errorCode, errorMsg, data, displayTip, displayAlert);
                getHandler().post(() -> onDeleteBusinessError());
            }

            private void onDeleteBusinessError() {
                if (!isAdded()) {
                    return;
                }
                ToastUtil.showShort(activity, "删除失败");
            }
        });
    }

    /**
     * 获取选中的小视频的ID列表
     */
    private String getSelectedIds() {
        if (selectedVideos != null && selectedVideos.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (SmallVideoModel model : selectedVideos) {
                // IDs are joined with a trailing comma; for example, IDs 12 and 15 give "12,15,".
                // The method returns null when nothing is selected.
                builder.append(model.getId()).append(",");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // Both buttons dismiss the current dialog; only the confirm button goes on to delete.
        DialogHelper.showChoice(getActivity(), "确认删除小视频？",
                "取消", SmallVideoPersonFragment::onCancelDelete,
                "确定", this::onConfirmDelete, true);
    }

    private static void onCancelDelete(DialogInterface dialog, int id) {
        DialogHelper.dismissCurrent();
    }

    private void onConfirmDelete(DialogInterface dialog, int id) {
        DialogHelper.dismissCurrent();
        deleteSelected();
    }

    /**
     * 销毁Fragment
     */
    @Override
    public void onDestroy() {
        // Releases the ImmersionBar setup made in initViews and drops the last selection.
        ImmersionBar.with(this).destroy();
        selectedVideos = null;
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offset 0 means the header is fully expanded, and an absolute offset at least the total
        // scroll range means fully collapsed. In list mode the toolbar drafts button shows only
        // once the header's own drafts entry is scrolled away; offsets in between leave it
        // unchanged, and home mode ignores both.
        if (verticalOffset == 0) {
            if (pageType == TYPE_HOME) {
            } else if (pageType == TYPE_LIST) {
                toolbarDraftsTv.setVisibility(View.GONE);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (pageType == TYPE_HOME) {
            } else if (pageType == TYPE_LIST) {
                toolbarDraftsTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Message codes used as-is; senders must post exactly these values for onMessage to react.
     */
    public static final int MSG_EDIT_VISIBLE = 4160;
    public static final int MSG_SELECT_CHANGED = 4161;

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // MSG_SELECT_CHANGED arrives either as a HashMap with optional "isChecked" and
        // "selectList" entries or as a bare list of selected videos.
        if (msg != null && msg.obj != null) {
            if (msg.what == MSG_SELECT_CHANGED && cbCheckAll != null) {
                // 处理是否全部选中
                if (msg.obj instanceof HashMap) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    if (result.containsKey("isChecked")) {
                        boolean isChecked = (boolean) result.get("isChecked");
                        // Check-all is set only when it differs from the reported state.
                        if (cbCheckAll.isChecked() != isChecked)
                            cbCheckAll.setChecked(isChecked);
                    }
                    if (result.containsKey("selectList")) {
                        selectedVideos = (List<SmallVideoModel>) result.get("selectList");
                        // Delete is enabled only when at least one video is selected.
                        boolean enabled = selectedVideos != null && selectedVideos.size() > 0;
                        btnDelete.setEnabled(enabled);
                    }
                } else {
                    selectedVideos = (List<SmallVideoModel>) msg.obj;
                    boolean enabled = selectedVideos.size() > 0;
                    btnDelete.setEnabled(enabled);
                }
            } else if (msg.what == MSG_EDIT_VISIBLE && pageType == TYPE_LIST && msg.obj instanceof Boolean) {
                boolean visible = (boolean) msg.obj;
                if (toolbarEditTv != null)
                    toolbarEditTv.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 编辑和保存按钮的显示和隐藏
     * {@link ViewPager.OnPageChangeListener}
     */

    @Override
    public void onPageSelected(int position) {
        // Switching pages while editing first leaves edit mode, using the old currentListFragment,
        // so the previous page gets its refresh back before the new page is tracked.
        if (currentPage != position && editMode) {
            toggleEditMode();
        }
        if (fragments != null && fragments.size() > position && fragments.get(position) instanceof SmallVideoListFragment)
            currentListFragment = (SmallVideoListFragment) fragments.get(position);
        currentPage = position;
    }

    /**
     * In list mode, the edit button shows only for the statuses "未发布" and "已过期"; a position past
     * STATUS_NAMES leaves visibility as it was.
     */
    private void updateEditButton(int position) {
        if (pageType == TYPE_HOME)
            return;
        if (VideoConstants.STATUS_NAMES.length > position) {
            String status = VideoConstants.STATUS_NAMES[position];
            if ("未发布".equals(status) || "已过期".equals(status)) {
                toolbarEditTv.setVisibility(View.VISIBLE);
            } else {
                toolbarEditTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These scroll callbacks are required by ViewPager.OnPageChangeListener and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 全部选择点击
     * {@link SmoothCheckBox.OnCheckedChangeListener}
     */

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Check-all forwards its state to the current list's footer, and does nothing before a
        // page has been selected.
        if (currentListFragment != null)
            currentListFragment.setFooterShown(isChecked);
    }
}
