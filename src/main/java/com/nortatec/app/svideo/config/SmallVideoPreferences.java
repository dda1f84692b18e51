/*
 * Keeps small-video module state in one named preference store: a JSON list of video ids for the
 * main list, and a first-play flag. A single instance is reached through getPreferences.
 * getContext and getPreferenceName give the base store its application context and store name.
 */
package com.nortatec.app.svideo.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortatec.app.common.preferences.PreferenceStore;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseApplication;

import java.util.List;

public class SmallVideoPreferences extends PreferenceStore implements SmallVideoPrefKeys {

    /**
     * 小视频模块下记录某些状态的数据
     */
    private SmallVideoPreferences() {

    }

    /**
     * Holder is loaded only when getPreferences first runs, so the single instance is created at
     * that point.
     */
    private static class Holder{
        private static final SmallVideoPreferences INSTANCE = new SmallVideoPreferences();
    }

    public static SmallVideoPreferences getPreferences() {
        return Holder.INSTANCE;
    }


    @Override
    protected Context getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * 首页视频列表数据
     */
    public void saveMainList(List<String> ids){
        String v = JsonUtils.toJson(ids);
        putString(MAIN_LIST_KEY, v);
    }
    public List<String> getMainList(List<String> defaultdata){
        // An absent key yields an empty string, which makes the method return defaultdata; the
        // string is parsed before that check in either case.
        String string = getString2(MAIN_LIST_KEY, "");
        List list = JsonUtils.parseList(string, String.class);
        return !TextUtils.isEmpty(string) ? list : defaultdata;
    }
    public void setFirstPlay(boolean flag){
        putBoolean(FIRST_PLAY_KEY,flag);
    }
    public boolean isFirstPlay(){
        // Returns true until setFirstPlay has stored a value.
        return getBoolean2(FIRST_PLAY_KEY,true);
    }
    @Override
    protected String getPreferenceName() {
        return MODULE_NAME;
    }
}
