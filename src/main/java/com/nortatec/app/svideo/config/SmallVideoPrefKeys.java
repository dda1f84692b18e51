/*
 * Names the preference store and the two keys that SmallVideoPreferences reads and writes.
 */
package com.nortatec.app.svideo.config;

interface SmallVideoPrefKeys {

    /**
     * 1、模块名称 MODULE_NAME
     * 2、数据KEY  :  *_KEY
     */
    String MODULE_NAME = "SmallVideoModule";
    String MAIN_LIST_KEY = "SmallVideoMainListName";
    String FIRST_PLAY_KEY = "SmallVideoFirstPlay";
}
