/*
 * Bottom dialog that shows a four-column grid of share platforms and hands the chosen one to
 * ShareHelper. The title, description, link, logo and object id come from the fragment arguments
 * that Builder packs. onCreate reads those arguments and adds missing query parameters to the
 * link, and onViewCreated builds the grid and fills it. A click dispatches on the item's label.
 * The circle poster path first fetches a poster through PosterApi while the adapter spins that
 * icon. The fragment is also the UMeng share listener: every callback closes the dialog, and the
 * final outcomes post an EVENT_LIVE_SHARE event with a platform key and a status code.
 */
package com.nortatec.app.umeng;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.umeng.model.SmallRoutinePosterModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item clicks from ShareItemAdapter and share results from UMeng are both delivered to this
 * fragment.
 */
public class ShareDialogFragment extends DialogFragment
        implements ShareItemAdapter.OnItemClickListener, UMShareListener {

    /**
     * Scene codes that sanitizeScene passes through; the poster request sends any other scene
     * value as 0.
     */
    private static final int SCENE_ONE = 1;
    private static final int SCENE_TWO = 2;
    private static final int SCENE_THREE = 3;


    /**
     * Share content read from the arguments in onCreate; resolveShareUrl rewrites url there.
     */
    private String title;
    private String description;
    private String url;
    private String logo;
    /**
     * Passed to every ShareHelper call as its channelId, and sent as the poster's source_id.
     */
    private String objectId;
    /**
     * Raw scene from the arguments, 0 when absent; only sanitizeScene reads it.
     */
    private int scene;
    /**
     * Both must be non-empty before the mini program card or the poster flow is used.
     */
    private String smallRoutinePath;
    private String smallRoutineUsername;

    private ShareItemAdapter shareAdapter;
    /**
     * Label and icon resource for each grid cell. The adapter holds this same list, so items
     * appended here only appear after a notify.
     */
    private List<Pair<String, Integer>> shareItems = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框的样式
        setStyle(0, 0);

        // Without arguments every field stays null and the link is not rewritten.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            url = getArguments().getString("url");
            logo = getArguments().getString("logo");
            objectId = getArguments().getString("objectId");
            smallRoutinePath = getArguments().getString("small_routine_path");
            smallRoutineUsername = getArguments().getString("small_routine_username");
            scene = getArguments().getInt("scene", 0);
            // Runs after url is read, so the added parameters end up in the link that every share
            // uses.
            resolveShareUrl();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shared, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadShareItems notifies the adapter that initViews creates.
        initViews();
        loadShareItems();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The transparent background lets the layout's own shape show. The window is then pinned
        // to the bottom at full width with a slide animation. If the fragment is no longer
        // attached to an activity, the attributes are left unchanged.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (getActivity() == null) return;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //高度自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.SlideAnimation;
            window.setAttributes(lp);
        }
    }

    /**
     * Wires the cancel button and the grid, and does nothing when the view is missing.
     */
    private void initViews() {
        if (getView() == null) return;
        // cancel button
        getView().findViewById(R.id.bt_cancel).setOnClickListener((OnViewClickListener) view -> onCancelClick(view));
        // recycler
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        // Four columns; the decoration below reads the count back from the layout manager.
        int spanCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // divider
        WindowManager wm = (WindowManager) getView().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        final int dividerWidth = getResources().getDimensionPixelSize(R.dimen.shared_item_width);
        // Width of one column in pixels; for example, 1080 / 4 = 270.
        final int spanWidth = screenWidth / layoutManager.getSpanCount();
        final int bottomOffset = DimenUtils.dp2px(getView().getContext(), 8.0F);

        // The adapter and its decoration are set up only on the first call, so repeated calls do
        // not stack decorations.
        if (shareAdapter == null) {
            shareAdapter = new ShareItemAdapter(getActivity(), shareItems);
            shareAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(shareAdapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                        return;
                    }
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                    final int spanCount = gridLayoutManager.getSpanCount();
                    // Column index of the cell; for example, adapter position 6 in four columns is
                    // column 2.
                    final int position = parent.getChildAdapterPosition(view) % spanCount;
                    // 不等距分割
                    final int left = (int) ((spanWidth - dividerWidth) * ((float) (spanCount - position) / (spanCount +1)));
                    outRect.left = left;
                    // Every cell also gets 8 dp of space below it.
                    outRect.bottom = bottomOffset;
                }
            });
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    // ---- Share items ----

    private void loadShareItems() {
        // The order of these adds fixes the grid positions 0 to 4; calling this method again would
        // append a second set.
        Pair<String, Integer> wechat = new Pair<>("", R.drawable.umeng_socialize_wechat);
        Pair<String, Integer> wechatCircle = new Pair<>("", R.drawable.umeng_socialize_wxcircle);
        Pair<String, Integer> qq = new Pair<>("QQ", R.drawable.umeng_socialize_qq);
        Pair<String, Integer> qzone = new Pair<>("", R.drawable.umeng_socialize_qzone);
        Pair<String, Integer> sina = new Pair<>("", R.drawable.umeng_socialize_sina);


        shareItems.add(wechat);
        shareItems.add(wechatCircle);
        shareItems.add(qq);
        shareItems.add(qzone);
        shareItems.add(sina);
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search for the first item whose label equals the argument, returning -1 when none
     * matches. Items that share a label resolve to the earliest one.
     */
    private int indexOfItem(String item) {
        int size = shareItems.size();
        for (int i = 0; i < size; i++) {
            Pair<String, Integer> pair = shareItems.get(i);
            if (pair.first.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(View view, int position) {
        Logger.logWarning("" + shareItems.get(position).first);

        // Dispatches on the item's label rather than its position, so the branches follow the
        // labels set in loadShareItems.
        Pair<String, Integer> pair = shareItems.get(position);
        // wechat
        if ("".equals(pair.first)) {
            shareWeixin();
            // wechat circle
        } else if ("".equals(pair.first)) {

            // Without both mini program fields, the plain link is shared to the circle; otherwise
            // the poster is fetched first.
            if (!isSmallRoutineAvailable()) {
                shareWeixinCircle();
                return;
            }
            shareSmallRoutinePoster();
            // qq
        } else if ("QQ".equals(pair.first)) {
            shareQQ();
            // qzone
        } else if ("".equals(pair.first)) {
            shareQzone();
            // sina
        } else if ("".equals(pair.first)) {
            shareSina();
        }
    }

    private boolean isSmallRoutineAvailable() {
        // TextUtils.isEmpty treats null as empty, so missing arguments disable the mini program
        // paths.
        return !TextUtils.isEmpty(smallRoutinePath) && !TextUtils.isEmpty(smallRoutineUsername);
    }

    // ----- share actions ----

    private void shareWeixin() {
        // With mini program data, WeChat gets a mini program card; otherwise it gets a web link
        // card.
        if (isSmallRoutineAvailable()) {
            ShareHelper.shareWeixinMiniProgram(getActivity(), title, description, url, logo, smallRoutinePath, smallRoutineUsername, this, objectId);
        } else {
            ShareHelper.shareWeixin(getActivity(), title, description, url, logo, this, objectId);
        }
    }

    /**
     * Plain link card to the circle; also the fallback whenever the poster attempt does not yield
     * a poster URL.
     */
    private void shareWeixinCircle() {
        ShareHelper.shareWeixinCircle(getActivity(), title, description, url, logo, this, objectId);
    }

    private void shareSmallRoutinePoster() {
        // Marks the clicked cell so the adapter spins its icon while the poster request is
        // pending.
        final int index = indexOfItem("");
        shareAdapter.setSelectedPosition(index);
        // Unknown scenes become 0; for example, scene 2 is sent as type "2" and scene 7 as type
        // "0".
        int scenePostion = sanitizeScene(scene);
        String objid = objectId;

        // The request is asynchronous. Each outcome first clears the selection, which stops the
        // spinning icon, and then shares.
        HttpRetrofitManager.getInstance()
                .createService(PosterApi.class)
                .fetchPoster(String.valueOf(scenePostion), objid)
                .enqueue(new ResponseCallback<SmallRoutinePosterModel>() {
                    @Override
                    protected void onSuccess(String s, SmallRoutinePosterModel smallRoutinePosterModel) {
                        shareAdapter.clearSelection();
                        // A missing model or an empty poster URL falls back to the link share;
                        // otherwise only the poster image is shared.
                        if (smallRoutinePosterModel == null || TextUtils.isEmpty(smallRoutinePosterModel.getPosterUrl())) {
                            shareWeixinCircle();
                        } else {
                            String posterUrl = smallRoutinePosterModel.getPosterUrl();
                            ShareHelper.shareWeixinCircleImage(getActivity(), posterUrl, ShareDialogFragment.this, objectId);
                        }
                    }

                    @Override
                    protected void onError(String error) {
                        // Network errors and business errors both fall back to the link share, so
                        // a share still happens.
                        shareAdapter.clearSelection();
                        shareWeixinCircle();
                    }

                    @Override
                    protected void onBusinessError(int code, String msg, SmallRoutinePosterModel data, boolean displayTip, boolean displayAlert) {
                        shareAdapter.clearSelection();
                        shareWeixinCircle();
                    }
                });
    }


    private void shareQQ() {
        ShareHelper.shareQQ(getActivity(), title, description, url, logo, this, objectId);
    }

    private void shareQzone() {
        ShareHelper.shareQzone(getActivity(), title, description, url, logo, this, objectId);
    }

    private void shareSina() {
        ShareHelper.shareSina(getActivity(), title, description, url, logo, this, objectId);
    }

    // ---- UMShareListener ----

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Fires when UMeng begins the share; the dialog closes right away and no event is posted
        // for this stage.
        Logger.logObject("" + share_media.getName());
        dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.logObject("" + share_media.getName());
        // Success shows a toast and posts status 0; onError posts 1 and onCancel posts 2, each
        // paired with the platform key from toItemKey.
        ToastUtil.showShort(getActivity(), "");
        dismiss();
        EventBusHelper.post(new Event("EVENT_LIVE_SHARE", new Pair<>(toItemKey(share_media), 0)));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Logger.logObject("" + share_media.getName() + "   throwable: " + throwable.getMessage());
        dismiss();
        EventBusHelper.post(new Event("EVENT_LIVE_SHARE", new Pair<>(toItemKey(share_media), 1)));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.logObject("" + share_media.getName());
        dismiss();
        EventBusHelper.post(new Event("EVENT_LIVE_SHARE", new Pair<>(toItemKey(share_media), 2)));
    }

    private String toItemKey(SHARE_MEDIA share_media) {
        // Maps a platform back to the label of its grid item, for example QQ to "QQ"; platforms
        // not listed keep the initial value.
        String model = "";
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            model = "";
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            model = "";
        } else if (share_media == SHARE_MEDIA.QQ) {
            model = "QQ";
        } else if (share_media == SHARE_MEDIA.QZONE) {
            model = "";
        } else if (share_media == SHARE_MEDIA.SINA) {
            model = "";
        }
        return model;
    }

    /**
     * Returns early for a null or empty link.
     */
    private void resolveShareUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only parameters the link lacks are added, so a uid already in the link is kept.
        String uid = RouteParser.getInstance().getQueryParam(url, "uid");
        boolean uidExists = uid != null;
        String channelId = RouteParser.getInstance().getQueryParam(url, "");
        boolean channelExists = channelId != null;

        Map<String, String> query = new HashMap<>();
        if (!uidExists) {
            AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
            // With no logged-in user, the uid is added as an empty string.
            query.put("uid", userInfo != null ? userInfo.getUid() : "");
        }
        if (!channelExists) {
            query.put("", "");
        }

        // The rewritten link replaces url, so every later share uses it.
        url = RouteParser.getInstance().appendParams(url, query);
        Logger.logObject("" + url);
    }

    /**
     * Fluent setters collect the share content. build packs it into the arguments bundle under the
     * keys onCreate reads, so the values survive the system recreating the fragment.
     */
    public static class Builder {
        /**
         * Scene values that the poster request passes through unchanged; scene defaults to 0.
         */
        public static final int SCENE_TYPE_ONE = 1;
        public static final int SCENE_TYPE_TWO = 2;
        public static final int SCENE_TYPE_THREE = 3;


        @Retention(RetentionPolicy.SOURCE)
        @interface SceneType {

        }

        String title;
        String description;
        String url;
        String logo;
        String smallRoutinePath;
        String smallRoutineUsername;
        String objectId;
        int scene = 0;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder setSmallRoutinePath(String path) {
            this.smallRoutinePath = path;
            return this;
        }

        public Builder setSmallRoutineUsername(String username) {
            this.smallRoutineUsername = username;
            return this;
        }

        public Builder setObjectId(String id) {
            this.objectId = id;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Each call returns a new fragment; fields that were never set are stored as null and read
         * back as null.
         */
        public ShareDialogFragment build() {
            ShareDialogFragment shareFragment = new ShareDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("description", description);
            arguments.putString("url", url);
            arguments.putString("logo", logo);
            arguments.putString("small_routine_path", smallRoutinePath);
            arguments.putString("small_routine_username", smallRoutineUsername);
            arguments.putString("objectId", objectId);
            arguments.putInt("scene", scene);
            shareFragment.setArguments(arguments);
            return shareFragment;
        }

        /**
         * Builds a fresh fragment and shows it as a dialog under the given tag.
         */
        public void show(@NonNull FragmentManager manager, @Nullable String tag) {
            ShareDialogFragment shareFragment = build();
            shareFragment.show(manager, tag);
        }

    }


    /**
     * Passes 1, 2 and 3 through and turns every other value, including the default 0, into 0.
     */
    private int sanitizeScene(int actualScenecode) {
        int scenecode = 0;
        switch (actualScenecode) {
            case SCENE_ONE:
                scenecode = 1;
                break;
            case SCENE_TWO:
                scenecode = 2;
                break;
            case SCENE_THREE:
                scenecode = 3;
                break;
            default:
                break;
        }
        return scenecode;
    }
}
