/*
 * Shared constants: a maximum selection count of 18 and string keys named for media selection,
 * preview, image and video options. Fields declared in an interface are implicitly public, static
 * and final, so each value here is a compile-time constant.
 */
package com.nortatec.app.commonapp.constants;

public interface MediaConstants {

    int maxSelectCount = 18;

    String extraSelectSizeLimit     = "EXTRA_SELECT_SIZE_LIMIT";
    String extraSupportOriginal     = "EXTRA_SUPPORT_ORIGINAL";
    String extraListMedias          = "EXTRA_LIST_MEDIAS";
    String extraListCurrentPosition = "EXTRA_LIST_CURRENT_POSITION";
    String extraPreviewMode         = "EXTRA_PREVIEW_MODE";
    String isConfirm                = "IS_CONFIRM";
    String extraTitle               = "EXTRA_TITLE";

    String extraImageMode           = "EXTRA_IMAGE_MODE";

    String extraVideoMode           = "EXTRA_VIDEO_MODE";
    String extraVideoSize           = "EXTRA_VIDEO_SIZE";
    String extraVideoLength         = "EXTRA_VIDEO_LENGTH";
    String extraVideoFormat         = "EXTRA_VIDEO_FORMAT";
}
