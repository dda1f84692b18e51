/*
 * A swipeable emoticon keyboard: a ViewPager with one grid per page, each page holding up to 23
 * emoticons from EmojiResources followed by a delete cell. The constructor loads the resources
 * first, because the page count and cell contents are read from them. Tapping the delete cell
 * calls onDelete on the registered listener. Tapping any other cell maps it back to its global
 * emoticon index and passes that emoticon's text to onEmoticonSelected. While no listener is set,
 * taps are ignored.
 */
package com.nortatec.app.message.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.message.R;
import com.nortatec.app.message.emoji.EmojiResources;

/**
 * 表情选择器
 */
public class EmoticonPickerView extends LinearLayout {

    /**
     * Read at tap time through getEmoticonItemClickListener, so a listener set after the pages are
     * built still receives clicks.
     */
    private OnEmoticonItemClickListener listener;

    public void setOnEmoticonItemClickListener(OnEmoticonItemClickListener l) {
        listener = l;
    }

    private OnEmoticonItemClickListener getEmoticonItemClickListener() {
        return listener;
    }


    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPager(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPager(context);
    }

    private void initPager(Context context) {
        // 加载表情资源
        EmojiResources.load(context);

        // The pager fills this layout, and the adapter is attached only after EmojiResources.load
        // above, because the adapter's constructor reads EmojiResources.getCount() to fix the page
        // count.
        ViewPager vpContainer = new ViewPager(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vpContainer.setLayoutParams(params);
        addView(vpContainer);

        // 设置表情选择器的适配器
        vpContainer.setAdapter(new EmoticonPagerAdapter(context));
    }


    /**
     * 表情选择器的适配器
     */
    private class EmoticonPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private Context context;

        /**
         * pageCount is computed once here, so getCount does not follow later changes in
         * EmojiResources.
         */
        EmoticonPagerAdapter(Context context) {
            this.context = context;
            this.pageCount = computePageCount();
            padding = DimenUtils.dp2px(context, 8.0F);
        }

        /**
         * Rounds up so that a partly filled last page still gets its own page: for example, 50
         * emoticons give ceil(50 / 23.0) = 3 pages, and the last page holds 4.
         */
        private int computePageCount() {
            return (int) Math.ceil(EmojiResources.getCount() / (float) emoticonsPerPage);
        }

        /**
         * 23 emoticons plus the trailing delete cell make 24 cells, which is three full rows at
         * the 8 columns set in instantiateItem.
         */
        private final int emoticonsPerPage = 23;
        private int pageCount;

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Set from the position on each instantiateItem call and handed at once to that page's
         * grid adapter, which keeps its own copy as offset.
         */
        private int startIndex = 0;
        private int padding;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page n starts at emoticon index n × 23, so page 2 starts at 46.
            startIndex = position * emoticonsPerPage;

            GridView gridView = new GridView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            container.addView(gridView);

            gridView.setPadding(padding, padding, padding, padding);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OnEmoticonItemClickListener l = getEmoticonItemClickListener();
                    if (l == null) {
                        return;
                    }

                    // The cast holds because every grid built here gets an EmoticonGridAdapter.
                    EmoticonGridAdapter adapter = (EmoticonGridAdapter) parent.getAdapter();

                    // 最后一项为删除按钮
                    if (position == adapter.getCount() - 1) {
                        l.onDelete();
                    } else {
                        // getItemId adds the page offset, so cell 3 on page 1 asks for the text of
                        // emoticon 26.
                        l.onEmoticonSelected(EmojiResources.getEmoticonText((int) adapter.getItemId(position)));
                    }
                }
            });
            gridView.setAdapter(new EmoticonGridAdapter(context, emoticonsPerPage, startIndex));
            gridView.setNumColumns(columnCount);
            gridView.setHorizontalSpacing(5);
            gridView.setGravity(Gravity.CENTER);
            gridView.setSelector(R.drawable.emoticon_item_selector);

            return gridView;
        }

        private int columnCount = 8;

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Each page object is the GridView itself, so removing it drops the page, and
            // isViewFromObject can simply compare identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Serves one page: cells 0 to pageSize-1 map to emoticons offset to offset+pageSize-1, and
         * one extra final cell is the delete button.
         */
        private class EmoticonGridAdapter extends BaseAdapter {

            private LayoutInflater inflater;
            private int offset;
            private int pageSize;

            @Override
            public Object getItem(int position) {
                return getItemDrawable(position);
            }

            EmoticonGridAdapter(Context context, int pageSize, int offset) {
                this.offset = offset;
                this.pageSize = pageSize;
                this.inflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                // The +1 on both sides reserves the delete cell. With 50 emoticons, page 0 (offset
                // 0) gives min(51, 24) = 24 cells, and page 2 (offset 46) gives min(5, 24) = 5
                // cells: four emoticons, then delete.
                return Math.min(EmojiResources.getCount() - offset + 1, pageSize + 1);
            }

            /**
             * Converts the cell position to the global emoticon index before asking EmojiResources
             * for the drawable.
             */
            public Drawable getItemDrawable(int position) {
                position += offset;
                return EmojiResources.getEmoticonDrawable(context, position);
            }

            @Override
            public long getItemId(int position) {
                return offset + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EmoticonViewHolder holder;

                // Each newly inflated cell keeps its holder in the view tag, so a recycled view
                // skips findViewById.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_emoji_item, parent, false);
                    holder = new EmoticonViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (EmoticonViewHolder) convertView.getTag();
                }

                // The last cell always shows the delete icon and never reads an emoticon drawable,
                // which matches the click handler's last-cell check.
                if (position == getCount() - 1) {
                    holder.icon.setImageResource(R.drawable.emoji_del);
                    return convertView;
                }

                Drawable emoticonDrawable = getItemDrawable(position);
                holder.icon.setImageDrawable(emoticonDrawable);
                return convertView;
            }

            private class EmoticonViewHolder {

                ImageView icon;

                EmoticonViewHolder(View root) {
                    icon = (ImageView) root.findViewById(R.id.iv_emoji);
                }
            }
        }
    }


    /**
     * Callbacks for taps in the picker; onEmoticonSelected receives the emoticon's text form from
     * EmojiResources, not a drawable.
     */
    public interface OnEmoticonItemClickListener {
        void onDelete();

        void onEmoticonSelected(String key);
    }
}
