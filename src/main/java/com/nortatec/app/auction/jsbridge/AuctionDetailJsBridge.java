/*
 * Exposes JD_Share to page JavaScript and turns its JSON share request into a share dialog. The
 * JSON supplies the image, title, description and link, plus an optional mini-program object. The
 * auction id comes instead from the params string the bridge was built with. The dialog opens only
 * when the context is a FragmentActivity.
 */
package com.nortatec.app.auction.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.common.utils.DirectoryUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.umeng.ShareDialogFragment;

import java.util.Map;

/**
 * 拍品详情JsBridge
 */

public class AuctionDetailJsBridge extends WebBridge {

    public AuctionDetailJsBridge(Context context, String params) {
        super(context, params);
    }

    @JavascriptInterface
    @Override
    public void JD_Share(String text) {
        log("AuctionDetailJavascriptInterface ->   JD_Share() text: " + text);
        Map<String, Object> params = JsonUtils.toMap(text);
        // A null map, or an empty one two lines below, ends the call without showing anything.
        if(params == null){
            return;
        }
        try {
            if(params.isEmpty()){
                return;
            }
            // Each cast throws ClassCastException if the value is not a string, for example a
            // numeric title. The catch below logs it and no dialog appears.
            String imgUrl = (String) params.get("imgUrl");
            String title = (String) params.get("title");
            String descript = (String) params.get("descript");
            String shareUrl = (String) params.get("shareUrl");

            // Both mini-program fields stay empty unless miniProgramObj holds both userName and
            // path. With only one of the two keys present, neither value is used.
            String shareRoutinePath = "";
            String shareRoutineUserName = "";
            if(params.containsKey("miniProgramObj")){
                Map<String, String> miniProgramMap = (Map<String, String>) DirectoryUtils.asMap(params.get("miniProgramObj"));
                if(miniProgramMap != null && miniProgramMap.containsKey("userName") && miniProgramMap.containsKey("path")){
                    shareRoutinePath = miniProgramMap.get("path");
                    shareRoutineUserName = miniProgramMap.get("userName");
                }
            }

            // The auction id is read from the constructor's params string, not from the JavaScript
            // payload.
            String requestParams = getRequestParams();
            String auctionId = JsonUtils.getString(requestParams, "auctionId");

            Context context = getContext();
            // Only a FragmentActivity can supply the fragment manager the dialog needs. With any
            // other context the request is dropped silently.
            if(context instanceof FragmentActivity){
                new ShareDialogFragment.Builder()
                        .setTitle(title)
                        .setDescription(descript)
                        .setUrl(shareUrl)
                        .setLogo(imgUrl)
                        .setSmallRoutinePath(shareRoutinePath)
                        .setSmallRoutineUsername(shareRoutineUserName)
                        .setObjectId(auctionId)
                        .setScene(3)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "ShareDialogFragment");
            }
        } catch (Exception e) {
            log("AuctionDetailJavascriptInterface ->   JD_Share() error: " + e);
            e.printStackTrace();
        }
    }
}
