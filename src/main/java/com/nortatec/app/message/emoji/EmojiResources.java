package com.nortatec.app.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.nortatec.app.common.utils.ResourceUtils;
import com.nortatec.app.message.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The emoticon set: its keys ("[xxx]" texts, from R.array.emoji_keys) and their drawables
 * (emoji_01 to emoji_50, one per key in order).
 */
public class EmojiResources {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static final List<String> keys = new ArrayList<>();

    /**
     * Loads the keys once; later calls do nothing.
     */
    public static void load(Context context) {
        if (keys.isEmpty()) {
            keys.addAll(Arrays.asList(context.getResources().getStringArray(R.array.emoji_keys)));
        }
    }

    public static int getCount() {
        return keys.size();
    }

    public static String getEmoticonText(int index) {
        return index >= 0 && index < keys.size() ? keys.get(index) : null;
    }

    /**
     * The drawable of the key at index: emoji_01 for the first key, emoji_02 for the second, and so on.
     */
    public static Drawable getEmoticonDrawable(Context context, int index) {
        return index >= 0 && index < keys.size()
                ? ContextCompat.getDrawable(context, ResourceUtils.getDrawable(context, String.format(Locale.ROOT, "emoji_%02d", index + 1)))
                : null;
    }

    public static Pattern getEmojiPattern() {
        return EMOJI_PATTERN;
    }

    /**
     * Returns the drawable of a key, or null when the key is not in the set.
     */
    public static Drawable getEmojiDrawable(Context context, String key) {
        load(context);
        return getEmoticonDrawable(context, keys.indexOf(key));
    }
}
