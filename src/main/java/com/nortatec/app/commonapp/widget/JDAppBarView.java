/*
 * Wraps an inflated app bar layout in a FrameLayout and sets its title, subtitle, right info text,
 * colors and background from JDAppBarView attributes. init reads and recycles the attributes
 * first, then inflates layout_appbar into this view, looks up the child views and applies the
 * values through the public setters. Every setter writes straight to a child view, so the setters
 * work only once init has found those views during construction.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.nortatec.app.commonapp.R;

/**
 * AppBarView
 */
public class JDAppBarView extends FrameLayout {

  /**
   * Child views from the inflated layout; they are null until init looks them up.
   */
  AppBarLayout appBarLayout;
  Toolbar toolbar;
  TextView titleView;
  TextView titleSubView;
  TextView rightInfoView;

  private String title;
  private String titleSub;
  private String rightInfo;
  /**
   * A value of 0 means not set, so a fully transparent color given as the attribute falls through
   * to the drawable or the default background.
   */
  private int backgroundColor;
  private int backgroundDrawableId;
  private int textColor;

  public JDAppBarView(@NonNull Context context) {
    this(context, null);
  }

  public JDAppBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public JDAppBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public JDAppBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }

  private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(
        attrs, R.styleable.JDAppBarView, defStyleAttr, defStyleRes);

    title = a.getString(R.styleable.JDAppBarView_title_text);
    titleSub = a.getString(R.styleable.JDAppBarView_title_sub);
    rightInfo = a.getString(R.styleable.JDAppBarView_right_info);
    textColor = a.getColor(R.styleable.JDAppBarView_text_color, 0);
    backgroundColor = a.getColor(R.styleable.JDAppBarView_background_color, 0);
    backgroundDrawableId = a.getResourceId(R.styleable.JDAppBarView_background_drawable, 0);

    a.recycle();

    // Passing this as the root attaches the inflated views to this FrameLayout, which findViewById
    // then searches.
    View.inflate(context, R.layout.layout_appbar, this);
    appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleView = (TextView) findViewById(R.id.title);
    titleSubView = (TextView) findViewById(R.id.sub_title);
    rightInfoView = (TextView) findViewById(R.id.tv_info);
    // init data
    if (title != null) {
      setTitle(title);
    }
    // Subtitle and right info are set and shown only when non-empty and hidden otherwise, while
    // the title above was set whenever the attribute existed, even if empty.
    if (!TextUtils.isEmpty(titleSub)) {
      setTitleSub(titleSub);
      setSubTitleVisible(true);
    } else {
      setSubTitleVisible(false);
    }
    if (!TextUtils.isEmpty(rightInfo)) {
      setRightInfo(rightInfo);
      setRightInfoVisible(true);
    } else {
      setRightInfoVisible(false);
    }
    // init background
    if (backgroundColor != 0) {
      // A background color wins over a drawable resource, and the primary_dark color is used when
      // neither is set.
      appBarLayout.setBackgroundColor(backgroundColor);
    } else if (backgroundDrawableId > 0) {
      appBarLayout.setBackgroundResource(backgroundDrawableId);
    } else {
      appBarLayout.setBackgroundColor(context.getResources().getColor(R.color.primary_dark));
    }
    // init text color
    if (textColor != 0) {
      // A textColor of 0 is taken as not set, giving white text.
      setTextColor(textColor);
    } else {
      setTextColor(Color.WHITE);
    }

  }

  public AppBarLayout getAppBarLayout() {
    return appBarLayout;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  public TextView getTitleView() {
    return titleView;
  }

  public TextView getTitleSubView() {
    return titleSubView;
  }

  public TextView getRightInfoView() {
    return rightInfoView;
  }

  /**
   * One color is applied to all three text views; the toolbar is not changed.
   */
  public void setTextColor(int textColor) {
    titleView.setTextColor(textColor);
    titleSubView.setTextColor(textColor);
    rightInfoView.setTextColor(textColor);
  }

  public void setTitle(int resId) { titleView.setText(resId);}

  public void setTitle(CharSequence title) { titleView.setText(title); }

  public void setTitleSub(int resId) { titleSubView.setText(resId); }

  public void setTitleSub(CharSequence titleSub) { titleSubView.setText(titleSub); }

  public void setRightInfo(int resId) { rightInfoView.setText(resId); }

  public void setRightInfo(CharSequence rightInfo) { rightInfoView.setText(rightInfo); }

  public void setTitleRightImage(@DrawableRes int resId) {
    setTitleRightImage(ContextCompat.getDrawable(getContext(), resId));
  }

  /**
   * The drawable goes to the right of rightInfoView at its intrinsic size and the view is made
   * visible, even if it has no text.
   */
  public void setTitleRightImage(Drawable drawable) {
    if (toolbar != null) {
      getRightInfoView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
      setRightInfoVisible(true);
    }
  }

  /**
   * GONE rather than INVISIBLE, so a hidden view takes no space in the bar.
   */
  public void setSubTitleVisible(boolean visible) {
    titleSubView.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setRightInfoVisible(boolean visible) {
    rightInfoView.setVisibility(visible ? VISIBLE : GONE);
  }
}
