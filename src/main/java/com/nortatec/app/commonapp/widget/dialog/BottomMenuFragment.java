/*
 * Shows an array of strings as a menu docked to the bottom of the screen, with a separate cancel
 * button. newInstance stores the array in the fragment arguments, onCreate reads it back, and
 * onViewCreated binds it to a ListView through an ArrayAdapter. onStart then turns the dialog
 * window into a full-width sheet at the bottom with a slide animation. Tapping an item or cancel
 * dismisses the dialog, and an item tap is also forwarded to the listener from
 * setItemClickListener. Unlike the menu array, that listener lives only in a field, not in the
 * saved arguments.
 */
package com.nortatec.app.commonapp.widget.dialog;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.R;

/**
 * 底部菜单弹窗
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Filled from the "menus" argument in onCreate; stays null when the fragment has no arguments.
     */
    private String[] menuItems;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Passing the menu through arguments rather than a field lets the framework hand it back when
     * it recreates the fragment.
     */
    public static BottomMenuFragment newInstance(String[] menu) {
        BottomMenuFragment fragment = new BottomMenuFragment();
        Bundle args = new Bundle();
        args.putStringArray("menus", menu);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuItems = getArguments().getStringArray("menus");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog window there is nothing to style, so the layout setup is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A colour of 0 is fully transparent, so the default dialog frame disappears and only the
        // rounded views of the layout are drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height makes a full-width sheet
        // as tall as its content. The changed attributes take effect only through setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.SlideAnimation;
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);
        // Clipping to the outline from RoundOutlineProvider gives both the cancel button and the
        // list 4 dp rounded corners.
        cancelBtn.setOutlineProvider(new RoundOutlineProvider());
        cancelBtn.setClipToOutline(true);
        cancelBtn.setOnClickListener(this::onCancelClick);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setOutlineProvider(new RoundOutlineProvider());
        listView.setClipToOutline(true);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.layout_bottom_menu_list_item, menuItems));
        listView.setOnItemClickListener(this::onMenuItemClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Dismisses first, then passes on the position and id the ListView reported, so the listener
     * gets indexes into menuItems.
     */
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Covers the whole view bounds with a corner radius of 4 dp, converted to pixels by DimenUtils
     * on each call.
     */
    private class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 4.0F));
        }
    }
}
