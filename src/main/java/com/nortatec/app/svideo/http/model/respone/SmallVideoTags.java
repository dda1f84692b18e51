package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 小视频标签
 */

public class SmallVideoTags extends BaseBean {
}
