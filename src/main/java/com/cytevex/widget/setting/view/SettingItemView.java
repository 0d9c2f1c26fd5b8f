/*
 * Shows one settings row made of an optional icon, a title, an optional subtitle and a switch, all
 * filled from a ToggleRowDescriptor. initView inflates the layout, applies default sizing and
 * caches the child views. bindData then applies the descriptor's sizes, padding, texts and colors,
 * and sets the switch state. The child fields are only assigned in initView, so it must run before
 * bindData. A click reports the descriptor's id and checked value to the change listener, then
 * hands the descriptor to the descriptor's own click listener.
 */
package com.cytevex.widget.setting.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.R;

public class SettingItemView extends BaseRowView<ToggleRowDescriptor> implements View.OnClickListener {
  protected ImageView icon;
  protected TextView title;
  protected TextView subtitle;
  protected SwitchCompat switchView;

  public SettingItemView(Context context) {
    super(context);
  }

  @Override protected void initView() {
    if (LayoutConfig.useAltLayout(context)) {
      LayoutInflater.from(context).inflate(R.layout.prefs_setting_switch_item, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.prefs_setting_switch_item, this);
    }
    // These 64dp and 20dp defaults stay in effect unless bindData gets a descriptor with a
    // positive itemHeight or paddingHorizontal.
    setMinimumHeight(SizeUtils.dpToPx(getContext(), 64F));
    setPadding(SizeUtils.dpToPx(getContext(), 20F), 0, SizeUtils.dpToPx(getContext(), 20F), 0);
    setGravity(Gravity.CENTER_VERTICAL);
    icon = (ImageView) findViewById(R.id.setting_row_icon);
    title = (TextView) findViewById(R.id.setting_row_title);
    subtitle = (TextView) findViewById(R.id.setting_row_subtitle);
    switchView = (SwitchCompat) findViewById(R.id.setting_row_switch);
  }

  @Override public void bindData(ToggleRowDescriptor rowDescriptor) {
    this.descriptor = rowDescriptor;
    // The descriptor is stored before this check, so a null row keeps a null descriptor and is
    // hidden with GONE.
    if (rowDescriptor == null) {
      setVisibility(GONE);
      return;
    }
    // ----------------- Set global style __________
    if (rowDescriptor.useGlobalStyle) {
      applyGlobalStyle();
    }
    // ----------------- Set container style __________
    if (rowDescriptor.itemHeight > 0) {
      // The minimum height adds the top and bottom padding so the content keeps itemHeight. For
      // example, itemHeight 48 with paddingTop 8 and paddingBottom 8 gives 64 units, read as px or
      // dp depending on SizeConfig.usePx().
      setMinimumHeight(
          SizeUtils.toPx(getContext(),
              rowDescriptor.itemHeight + rowDescriptor.paddingTop + rowDescriptor.paddingBottom,
              SizeConfig.usePx()));
    }
    // Top and bottom padding are only applied inside this branch, so they are ignored when
    // paddingHorizontal is 0 or less.
    if (rowDescriptor.paddingHorizontal > 0) {
      setPadding(SizeUtils.toPx(getContext(), rowDescriptor.paddingHorizontal, SizeConfig.usePx()),
          SizeUtils.toPx(getContext(), rowDescriptor.paddingTop, SizeConfig.usePx()),
          SizeUtils.toPx(getContext(), rowDescriptor.paddingHorizontal, SizeConfig.usePx()),
          SizeUtils.toPx(getContext(), rowDescriptor.paddingBottom, SizeConfig.usePx()));
    }
    // ----------------- Set Icon __________
    if (rowDescriptor.iconRes > 0) {
      icon.setImageResource(rowDescriptor.iconRes);
      icon.setVisibility(VISIBLE);
    } else {
      icon.setVisibility(GONE);
    }
    // ----------------- Set Title __________
    title.setText(rowDescriptor.title);
    if (rowDescriptor.titleSize > 0) {
      title.setTextSize(
          SizeConfig.usePx() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP,
          rowDescriptor.titleSize);
    }
    // titleColor is a color resource id; a negative value keeps the color from the layout.
    if (rowDescriptor.titleColor >= 0) {
      title.setTextColor(getResources().getColor(rowDescriptor.titleColor));
    }
    if (rowDescriptor.titleTypeface != null) {
      title.setTypeface(rowDescriptor.titleTypeface);
    }
    // ----------------- Set Subtitle __________
    if (rowDescriptor.subtitleRes > 0) {
      subtitle.setVisibility(VISIBLE);
      subtitle.setText(rowDescriptor.subtitleRes);
      if (rowDescriptor.subtitleSize > 0) {
        subtitle.setTextSize(
            SizeConfig.usePx() ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP,
            rowDescriptor.subtitleSize);
      }
      if (rowDescriptor.subtitleColor >= 0) {
        subtitle.setTextColor(getResources().getColor(rowDescriptor.subtitleColor));
      }
      if (rowDescriptor.subtitleTypeface != null) {
        subtitle.setTypeface(rowDescriptor.subtitleTypeface);
      }
    } else {
      subtitle.setVisibility(GONE);
    }
    // ----------------- Set Switch __________
    setSwitchChecked(rowDescriptor.checked);
    // ----------------- Set Action __________
    setOnClickListener(this);
  }

  protected void setSwitchChecked(boolean checked) {
    switchView.setChecked(checked);
  }

  /**
   * Gives "true" or "false" from the bound descriptor's checked flag.
   */
  @Override public String getContent() {
    return String.valueOf(((ToggleRowDescriptor) descriptor).checked);
  }

  @Override public void onClick(View v) {
    if (changeListener != null) {
      changeListener.onChanged(((ToggleRowDescriptor) descriptor).id,
          ((ToggleRowDescriptor) descriptor).checked);
    }
    if (((ToggleRowDescriptor) descriptor).clickListener != null) {
      ((ToggleRowDescriptor) descriptor).clickListener.onItemClick(descriptor);
    }
  }
}
