/*
 * Shows a list of strings as a small white popup at a touch point and reports which row was
 * picked. The constructor builds a ListView backed by StringAdapter over the caller's list, sizes
 * the window to the list's measured width and records the screen size. showAt then shifts the
 * point left or up so the popup stays on screen, or closes the popup if it is already open. A
 * click dismisses the window before the optional ItemClickListener runs.
 */
package com.nortatec.app.message.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatec.app.message.R;

import java.util.List;

public class MessagePopupWindow extends PopupWindow {

    private Context context;

    private List<String> items;
    private ItemClickListener itemClickListener;

    /**
     * Screen size in pixels is read once in init, so later changes to the display do not update
     * these values.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * The list is kept by reference and shared with the adapter. showAt reads its size at show
     * time, but the window width is set only once, in init.
     */
    public MessagePopupWindow(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
        init();
    }

    private void init() {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        /**
         *刷新状态
         */
        update();
        /**
         *实例化一个透明的ColorDrawable
         */
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        listView.setAdapter(new StringAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the callback runs; with no listener set, a click
                // only closes it.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(parent, view, position, id);
                }
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // measure(0, 0) passes unspecified specs, so the list reports its natural width for the
        // items present now; items added to the list later do not widen the window.
        listView.measure(0, 0);
        setWidth(listView.getMeasuredWidth());
    }

    public void showAt(View view, float x, float y) {  //view 指用来定位的view
        if (!isShowing()) {
            //判断显示的位置，以达到窗口完全显示出来的目的
            boolean onRight = x > screenWidth / 2;
            boolean onBottom = y > screenHeight / 2;

            getContentView().measure(0, 0);
            final int width = getContentView().getMeasuredWidth();// 获取布局的宽
            final int height = getContentView().getMeasuredHeight() * items.size(); // 获取布局的高

            if (onRight && onBottom) {
                x -= width;
                y -= height;
            } else if (onRight) {
                x -= width;
            } else if (onBottom) {
                y -= height;
            }
            // With NO_GRAVITY, x and y are used directly as the top-left position, and the anchor
            // view only supplies the window to attach to.
            showAtLocation(view, Gravity.NO_GRAVITY, (int) x, (int) y);
        } else {
            dismiss();
        }

    }

    /**
     * Holds the same list reference as the popup, so the count and the row texts match that list
     * at the moment the ListView asks.
     */
    private class StringAdapter extends BaseAdapter {

        private List<String> items;
        private LayoutInflater inflater;

        private StringAdapter(Context context, List<String> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id stays with an item only while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, which skips inflation and the
            // text-view lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_popwindow_message_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(getItemText(position));
            return convertView;
        }

        private class ViewHolder {
            TextView textView;

            public ViewHolder(View convertView) {
                textView = convertView.findViewById(R.id.text_view);
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }

}
