package com.nortatec.app.live;

/**
 * Extra keys shared by the live screens.
 */
public class LiveConstants {

    /**
     * Room record id passed to "/live/Live/Detail".
     */
    public static final String liveIdKey = "liveId";

    /**
     * Serializable LiveDetailModel passed to the room, preview and playback screens.
     */
    public static final String liveDataKey = "liveData";
}
