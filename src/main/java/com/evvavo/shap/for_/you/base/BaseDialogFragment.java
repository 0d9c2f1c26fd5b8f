/*
 * Base class for dialog fragments. It sizes the dialog window when the dialog starts, empties a
 * view map when the view is destroyed, and shows or dismisses itself while catching exceptions.
 * onStart takes the activity's screen width, multiplies it by dialogWidthRatio and caps the result
 * at 400. It applies that width only while fixedWidth is true. Subclasses change the ratio through
 * setDialogWidthRatio, which must happen before onStart runs.
 */
package com.evvavo.shap.for_.you.base;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDialogFragment extends DialogFragment {

  /**
   * Share of the screen width the dialog takes before the 400 cap is applied. For example, a width
   * of 360 from ScreenUtils gives 360 × 0.83 = 298.8, which stays under the cap.
   */
  private float dialogWidthRatio = 0.83f;

  /**
   * When false, onStart leaves the window layout alone and only sets the background.
   */
  private boolean fixedWidth = true;

  /**
   * Emptied in onDestroyView, so no entries from a destroyed layout outlive it.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  @Override //androidx.fragment.app.Fragment
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override //androidx.fragment.app.Fragment
  public void onStart() {
    try {
      super.onStart();
      Dialog dialog = getDialog();
      if (dialog != null) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
          float screenWidth = ((float) ScreenUtils.getScreenWidth(activity)) * this.dialogWidthRatio;
          // The cap is applied before toDialogWidth converts the value. For example, a width of
          // 1000 gives 830, which is cut to 400.
          if (screenWidth > 400.0f) {
            screenWidth = 400.0f;
          }
          Window window2 = dialog.getWindow();
          if (window2 != null) {
            if (this.fixedWidth) {
              window2.setLayout(ScreenUtils.toDialogWidth(activity, screenWidth), -2);
            }
            // The background is set whether or not fixedWidth let the layout change.
            window2.setBackgroundDrawableResource(17170445);
          }
        }
      }
    } catch (Exception e) {
      // A failure in super.onStart or in sizing is printed and not rethrown, so onStart never
      // propagates it.
      e.printStackTrace();
    }
  }

  /**
   * Drops the views looked up from the dialog's layout; run when its view is destroyed.
   */
  public void clearViewCache() {
    viewCache.clear();
  }

  /**
   * Exceptions from dismiss() are printed and swallowed.
   */
  public final void initViewsSafely() {
    try {
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected final void setDialogWidthRatio(float ratio) {
    this.dialogWidthRatio = ratio;
  }

  public final void showDialog(FragmentManager fragmentManager) {
    Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
    try {
      // Any earlier add of this fragment is removed first. show() then adds it again, tagged with
      // the concrete class's simple name.
      fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
      show(fragmentManager, getClass().getSimpleName());
    } catch (Exception e) {
      e.printStackTrace();
      // Fallback when show() throws, for example after the host's state is saved. The fragment is
      // added by hand with commitAllowingStateLoss under the same tag.
      try {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "fragmentManager.beginTransaction()");
        beginTransaction.add(this, getClass().getSimpleName());
        beginTransaction.commitAllowingStateLoss();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }
}
