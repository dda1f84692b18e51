/*
 * Exposes native functions to page scripts through @JavascriptInterface methods. Each method logs
 * its argument, parses the JSON text when needed, and then either returns a value to the script or
 * acts on the host screen. Android calls these methods off the UI thread, so work on views or the
 * Activity is posted back through runOnMainThread or runOnUiThread. The host is held only weakly.
 * Replies to scripts go through callJs, which does nothing until setWebView has supplied a
 * WebView. JD_GetResponse stores a script callback name in response, and sendResponse later
 * invokes that callback with a result.
 */
package com.nortatec.app.commonapp.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.DirectoryUtils;
import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.HotPatchManager;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.watchmeida.data.PreviewMediaInfo;
import com.nortatec.app.commonapp.webview.bottomdialog.WebViewBottomDialog;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.umeng.ShareDialogFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebBridge {

    private static final String TAG = "b";

    /**
     * 与前端交互的接口协议     - 以 JD 开头
     */
    // 向前端发送的事件
    public static final String EVENT_PAY_RESULT = "JD_PayResult";
    public static final String EVENT_OPEN_KEYBOARD = "JD_OpenKeyboard";
    public static final String EVENT_CLOSE_KEYBOARD = "JD_CloseKeyboard";
    public static final String EVENT_RELOAD = "JD_Reload";
    public static final String EVENT_SELECT_REGION = "JD_SelectRegion";
    public static final String EVENT_APP_NAV_EDIT = "JD_AppNavEdit";

    public static final String EVENT_APP_NAV_SAVE = "JD_AppNavSave";

    public static final String EVENT_NOTIFY_IN = "JD_NotifyIn";

    public static final String EVENT_NOTIFY_OUT = "JD_NotifyOut";

    public static final String EVENT_ACTIVE_MESSAGE = "JD_ActiveMessage";

    public static final String EVENT_DISMISS_MODAL = "JD_DismissModal"; // 底部弹窗关闭时发送给 H5
    // 从前端询问
    private static final String EVENT_USER_INFO = "JD_UserInfo";            // 用户基本信息
    private static final String EVENT_REQUEST_PARAMS = "JD_RequestParams";  // 页面请求参数
    //
    private static final String EVENT_RESPONSE = "JD_Response";

    /**
     * 交互协议接口 Android 的标识
     */
    public static final String NATIVE_BRIDGE_NAME = "AndroidNative";

    /**
     * Weak, so holding the bridge does not keep the host screen alive. Read it through getContext,
     * which gives null once the host is gone.
     */
    private WeakReference<Context> contextRef;
    private WebView webView;
    /**
     * When set, JD_GetResponse hands control to it instead of replying straight away.
     */
    private ResponseListener listener;
    /**
     * The script callback name last stored by JD_GetResponse. sendResponse targets it, so it stays
     * null until a script has registered one.
     */
    private String response;
    /**
     * An opaque string from the opener. JD_GetRequestParams hands it back unchanged, and it is the
     * reply payload when JD_GetResponse has no listener.
     */
    private String requestParams;

    private ARouterDelegate router;

    /**
     * The router is built once from the given context and is reused by JD_Route, JD_ConnectSever
     * and JD_NoVerifyLoginRoute.
     */
    public WebBridge(Context context, String request) {
        this.contextRef = new WeakReference<>(context);
        this.requestParams = request;
        this.router = new ARouterDelegate(context);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public String getRequestParams() {
        return requestParams;
    }

    @Nullable
    protected Context getContext() {
        // Returns null both when no reference was kept and when the host has been collected.
        return contextRef != null && contextRef.get() != null ? contextRef.get() : null;
    }

    protected void log(String message) {
        Logger.logObject(TAG + " --> " + message);
    }

    /**
     * 打印日志
     */
    @JavascriptInterface
    public void JD_Log(String text) {
        log(text);
    }

    /**
     * 分享
     *
     * @param text 分享的 JSON 内容
     */
    @JavascriptInterface
    public void JD_Share(String text) {
        log("JD_Share() text: " + text);
        // Empty or unparseable JSON ends the call quietly. Each share field is read by key and is
        // null if that key is absent.
        Map<String, Object> data = JsonUtils.toMap(text);
        if (data == null || data.isEmpty()) {
            return;
        }
        // The casts sit inside the try, so a field of the wrong JSON type is logged and no dialog
        // is shown, instead of the exception escaping the bridge call.
        try {
            String logo = (String) data.get("imgUrl");
            String title = (String) data.get("title");
            String des = (String) data.get("descript");
            String url = (String) data.get("shareUrl");
            String routineSmallPath = "";
            String miniWxId = "";
            // Mini program details are used only when both userName and path exist. Otherwise both
            // stay empty strings.
            if (data.containsKey("miniProgramObj")) {
                Map miniMap = (Map) DirectoryUtils.cast(data.get("miniProgramObj"));
                if (miniMap != null && miniMap.containsKey("userName") && miniMap.containsKey("path")) {
                    routineSmallPath = (String)miniMap.get("path");
                    miniWxId = (String)miniMap.get("userName");
                }
            }
            // The dialog needs a support FragmentManager, so a host that is not a FragmentActivity
            // gets no share sheet.
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) contextRef.get();
                new ShareDialogFragment.Builder()
                        .setTitle(title)
                        .setDescription(des)
                        .setUrl(url)
                        .setLogo(logo)
                        .setSmallRoutinePath(routineSmallPath)
                        .setSmallRoutineUsername(miniWxId)
                        .setObjectId("")
                        .show(activity.getSupportFragmentManager(), "ShareDialogFragment");
            }
        } catch (Exception e) {
            log("JD_Share() error: " + e);
        }
    }

    /**
     * 关闭 H5 页
     *
     * @param text 是否跳转首页 - "true"/"false"
     */
    @JavascriptInterface
    public void JD_PopToRootController(String text) {
        log("JD_PopToRootController() text: " + text);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Text that StringUtils2.parseBoolean reads as true navigates to the main route and
        // returns without finishing this screen. Anything else finishes the host Activity.
        if (StringUtils2.parseBoolean(text)) {
            RouteUtils.createPostcardFromUrl("/main/Main").navigation(context);
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // finish is posted to the UI thread because this method runs on the bridge thread.
            activity.runOnUiThread(activity::finish);
        }
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String JD_GetUserInfo(String text) {
        log("JD_GetUserInfo() text: " + text);
        // A missing user gives empty strings for each user field instead of leaving keys out, so
        // the script always receives the same key set. version, systemOS, hotUpdate and liveWindow
        // are filled in either way.
        AppUserInfo info = UserManager.getInstance().getUserInfo();
        boolean liveEnabled = LivePreferenceManager.getInstance().isLiveEnabled();

        Map<String, Object> data = new HashMap<>();
        data.put("name", info == null ? "" : info.getName());
        // The stored avatar is expanded to a full URL by OssPathUtils, while JD_SaveUserInfo
        // stores whatever avatar string the script sends.
        data.put("avatar", info == null ? "" : OssPathUtils.buildUrl(info.getAvatar()));
        data.put("token", info == null ? "" : info.getUserToken());
        data.put("phone", info == null ? "" : info.getPhone());
        data.put("version", DeviceUtils.getVersionName(BaseApplication.getInstance()));
        data.put("systemOS", "Android");
        data.put("levelDisplay", info == null ? "": info.getLevelDisplay());
        data.put("level", info == null ? "" : info.getLevel());
        data.put("hotUpdate", HotPatchManager.getHotUpdate());
        data.put("easeAcount", info == null ? "" : info.getEaseAcountUser());
        data.put("uid", info == null ? "" : info.getUid());
        data.put("liveWindow", liveEnabled);

        // The argument variable is reused to hold the JSON reply, which goes back to the script as
        // a string.
        text = JsonUtils.toJson(data);
        log("JD_GetUserInfo() return: " + text);
        return text;
    }

    /**
     * 获取页面请求参数
     */
    @JavascriptInterface
    public String JD_GetRequestParams(String text) {
        log("JD_GetRequestParams() text: " + text);
        log("JD_GetRequestParams() return: " + requestParams);
        return requestParams;
    }

    /**
     * 处理调用者的回调/回包
     */
    @JavascriptInterface
    public void JD_GetResponse(String text) {
        log("JD_GetResponse() callback: " + text);

        // The filtered text becomes the callback name. An empty result ends the call and leaves
        // response empty, so a later sendResponse does nothing.
        response = WebViewUtils.filterBlock(text);

        if (TextUtils.isEmpty(response)) {
            return;
        }

        // With a listener, onGetResponse is posted to the main thread and the reply waits for a
        // sendResponse call. Without one, the callback runs at once with requestParams as its
        // data.
        if (listener != null) {
            runOnMainThread(this::notifyResponse);
        } else {
            log("JD_GetResponse() onResult: " + requestParams);
            callJs(response, requestParams);
        }
    }

    private void notifyResponse() {
        listener.onGetResponse();
    }

    /**
     * 直接跳转原生页面
     *
     * @param text 跳转原生的参数
     */
    @JavascriptInterface
    public void JD_Route(String text) {
        log("JD_Route() text: " + text);
        // RouteParser turns the JSON text into a RouteInfo, which the shared router dispatches.
        RouteInfo routeInfo = RouteParser.getInstance().parseRoute(text);
        router.route(routeInfo);
    }

    /**
     * 修改用户信息
     * <p>
     * 如果传入的数据有变化，则应该生效；
     * 如果传入的缺失项未显式标记清空，则不应该清空；
     *
     * @param text 修改用户信息
     *             {
     *             name:"Demo2",
     *             avatar:"image/avatar/123456.jpg"
     *             }
     */
    @JavascriptInterface
    public void JD_SaveUserInfo(String text) {
        log("JD_SaveUserInfo() text: " + text);
        Map<String, Object> data = JsonUtils.toMap(text);
        // Only keys present in the JSON are applied. A key sent with null sets that field to null,
        // while a missing key leaves the field as it was.
        if (data == null) {
            return;
        }
        // With no logged-in user, nothing is changed, not even liveWindow. Otherwise the returned
        // object is modified and passed back through setUserInfo only if at least one field was
        // set.
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        boolean needSave = false;

        if (data.containsKey("name")) {
            needSave = true;
            userInfo.setName((String) data.get("name"));
        }
        if (data.containsKey("phone")) {
            needSave = true;
            userInfo.setPhone((String) data.get("phone"));
        }
        if (data.containsKey("avatar")) {
            needSave = true;
            userInfo.setAvatar((String) data.get("avatar"));
        }
        if (data.containsKey("levelDisplay")) {
            // 传过来的可能是字符串，也可能是 int

            Object levelValue = data.get("levelDisplay");
            // A String goes through parseBoolean, so "true" gives 1. An Integer gives 1 only when
            // it is exactly 1, so 2 gives 0. Any other type sets nothing and does not count toward
            // saving.
            if (levelValue instanceof String){
                needSave = true;
                userInfo.setLevelDisplay(StringUtils2.parseBoolean((String) data.get("levelDisplay")) ? 1 : 0);
            } else if (levelValue instanceof Integer) {
                needSave = true;
                userInfo.setLevelDisplay((((Integer) levelValue).intValue() == 1) ? 1 : 0);
            }
        }
        if (needSave) {
            UserManager.getInstance().setUserInfo(userInfo);
        }

        // liveWindow is stored apart from the user record. A null or non-boolean value makes the
        // unboxing cast throw, which is caught and logged, and the setting stays as it was.
        if (data.containsKey("liveWindow")) {
            try {
                boolean liveEnabled = (boolean) data.get("liveWindow");
                LivePreferenceManager.getInstance().setLiveEnabled(liveEnabled);
            } catch (Exception e) {
                log("JD_SaveUserInfo() liveWindow error: " + e);
            }
        }
    }

    /**
     * 复制文本
     *
     * @param text 要复制到剪切板的文本
     */
    @JavascriptInterface
    public void JD_Copy(String text) {
        log("JD_Copy() text: " + text);
        Context context = getContext();
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service ends the call without a toast.
        if (cm == null) {
            return;
        }
        ClipData data = ClipData.newPlainText("copy", text);
        cm.setPrimaryClip(data);
        ToastUtil.showShort(context, "复制成功");
    }

    /**
     * 联系客服
     *
     * @param text 会话参数
     */
    @JavascriptInterface
    public void JD_ConnectSever(String text) {
        log("JD_ConnectSever() text: " + text);
        // The route is built by hand, not parsed. The raw text goes through as EXTRA_DATA with
        // EXTRA_SCENE fixed to html, so the session screen receives the script's string as is.
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setFullPath("/message/Session/Detail");
        Map<String, Object> params = new HashMap<>();
        params.put("EXTRA_DATA", text);
        params.put("EXTRA_SCENE", "html");
        routeInfo.setParams(params);
        router.route(routeInfo);
    }

    /**
     * 不需要验证登录态的路由
     * <p>
     * 跳转原生页面
     *
     * @param text - 见 {@link #JD_Route(String)}
     */
    @JavascriptInterface
    public void JD_NoVerifyLoginRoute(String text) {
        log("JD_NoVerifyLoginRoute() text: " + text);
        // Parses and dispatches exactly as JD_Route does.
        RouteInfo routeInfo = RouteParser.getInstance().parseRoute(text);
        router.route(routeInfo);
    }

    /**
     * 获取状态栏高度，单位 sp
     *
     * @return 状态栏高度，单位 sp
     */
    @JavascriptInterface
    public int JD_GetStatusBarHeight(String text) {
        // Returns 0 when the host is not an Activity. Otherwise the pixel height is converted to
        // sp and truncated by the int cast, so 24.7 sp becomes 24.
        int height = 0;
        if (getContext() instanceof Activity) {
            height = (int) DimenUtils.px2sp(getContext(), ImmersionBar.getStatusBarHeight((Activity) getContext()));
        }
        log("JD_GetStatusBarHeight() text: " + text + "  -->  return: " + height);
        return height;
    }

    /**
     * 获取 AppBar 高度，单位 sp
     *
     * @return AppBar 高度，单位 sp
     */
    @JavascriptInterface
    public int JD_GetTitleBarHeight(String text) {
        int height = 0;
        // Same conversion as JD_GetStatusBarHeight, applied to the action bar height.
        if (getContext() instanceof Activity) {
            height = (int) DimenUtils.px2sp(getContext(), ImmersionBar.getActionBarHeight((Activity) getContext()));
        }
        log("JD_GetTitleBarHeight() text: " + text + "  -->  return: " + height);
        return height;
    }

    /**
     * 显示底部弹窗
     */
    @JavascriptInterface
    public void JD_DisplayModal(String text) {
        // The URL is built and logged even when the checks below then show no dialog.
        String menuUrl = WebRoutes.buildHtmlUrl(text);
        log("JD_DisplayModal() text: " + text + "  -->  url: " + menuUrl);
        Context context = getContext();
        // A dialog is shown only for non-empty text and a FragmentActivity host.
        if (!TextUtils.isEmpty(text) && context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            WebViewBottomDialog menuFragment = WebViewBottomDialog.newInstance(menuUrl);
            // The listener captures this dialog instance, so the action it reports closes that
            // same dialog and is then forwarded to the page.
            menuFragment.setListener(action -> dismissMenu(menuFragment, action));
            menuFragment.show(fm, "WebMenuFragment");
        }
    }

    private void dismissMenu(WebViewBottomDialog fragment, String action) {
        fragment.dismiss();
        // Calls the page function named JD_DismissModal, passing the reported action as its data.
        callJs(EVENT_DISMISS_MODAL, action);
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param text "black" 为黑色文字
     */
    @JavascriptInterface
    public void JD_StatusTextModel(String text) {
        log("JD_StatusTextModel() text: " + text);
        // Only a WebViewActivity host can change its status bar. Text that is not null is required
        // because it is compared inside the posted task.
        if (text != null && contextRef != null
                && contextRef.get() instanceof WebViewActivity) {
            // "black" turns on the light status bar flag, which gives dark icons. Any other value
            // clears it.
            runOnMainThread(() -> ((WebViewActivity) contextRef.get()).setLightStatusBar(text.equals("black")));
        }
    }

    /**
     * 预览图片或视频
     */
    @JavascriptInterface
    public void JD_PreviewMedia(String text) {
        log("JD_PreviewMedia() text: " + text);
        PreviewMediaInfo previewMediaInfo = parsePreviewMedia(text);
        // Input rejected by parsePreviewMedia opens nothing.
        if (previewMediaInfo == null) {
            return;
        }
        // The list is cast to Serializable so it can travel in the route extras, and the index
        // tells the preview screen which item to show first.
        RouteUtils.createPostcardFromUrl("/common/Media/Preview")
                .withSerializable("MEDIA_INFO_DATA", (Serializable) previewMediaInfo.getList())
                .withInt("INIT_PREVIEW_POSITION", previewMediaInfo.getIndex())
                .navigation(getContext());
    }

    /**
     * Rejects empty text, JSON that does not parse, a null or empty list, and an index outside 0
     * to size minus 1. For example, with three items an index of 3 or -1 gives null.
     */
    private PreviewMediaInfo parsePreviewMedia(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        PreviewMediaInfo previewMediaInfo = JsonUtils.fromJson(text, PreviewMediaInfo.class);
        if (previewMediaInfo == null || previewMediaInfo.getList() == null
                || previewMediaInfo.getList().isEmpty()) {
            return null;
        }
        if (previewMediaInfo.getIndex() < 0 || previewMediaInfo.getIndex() >= previewMediaInfo.getList().size()) {
            return null;
        }
        return previewMediaInfo;
    }

    /**
     * 重新加载页面
     */
    public void reload() {
        // With no WebView attached there is nothing to reload.
        if (webView == null) {
            return;
        }
        WebViewUtils.sendReload(webView);
    }

    /**
     * 调用 WEB View 的 js
     *
     * @param funName js 方法名
     * @param json    json 数据
     */
    protected void callJs(String funName, String json) {
        // Skips quietly when no WebView is attached or the function name is empty. sendResponse
        // relies on this when no callback name has been stored.
        if (webView == null || TextUtils.isEmpty(funName)) {
            return;
        }
        WebViewUtils.callJs(webView, funName, json);
    }

    /**
     * Prefers posting through the WebView, whose queue runs on the UI thread, and falls back to
     * the host Activity. With neither, the runnable is dropped.
     */
    protected void runOnMainThread(@NonNull Runnable runnable) {
        if (webView != null) {
            webView.post(runnable);
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(runnable);
        }
    }

    public void sendResponse(String json) {
        // Invokes the callback name stored by the last JD_GetResponse with the given JSON. If none
        // is stored, nothing is sent.
        callJs(response, json);
    }

    /**
     * Lets the host take over replies to JD_GetResponse. onGetResponse is always delivered on the
     * main thread.
     */
    public interface ResponseListener {
        void onGetResponse();
    }

}
