/*
 * Base class for fragments that inflate the layout given by getLayoutId. Once the activity is
 * created, they call setupViews and then setupData, in that order. An optional banner ad loader is
 * paused in onPause. In onDestroy, clearContent empties the content layout, destroys the ad loader
 * and resets stateFlag.
 */
package com.evvavo.shap.for_.you.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import adloader.BannerAdLoader;

public abstract class BaseFragment extends core.BaseFragment {

  /**
   * Null until something assigns it, and every use here checks for null. clearContent sets it back
   * to null after destroying it, so a second call does not destroy it again.
   */
  protected BannerAdLoader adHelper;

  protected LinearLayout contentLayout;

  private int stateFlag = 0;

  @Override //androidx.fragment.app.Fragment
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // setupData runs only after setupViews returns, so it can use the views prepared there.
    setupViews();
    setupData();
  }

  @Override //androidx.fragment.app.Fragment
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override //androidx.fragment.app.Fragment
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
    // container itself.
    View rootView = inflater.inflate(getLayoutId(), container, false);
    return rootView;
  }

  @Override //androidx.fragment.app.Fragment
  public void onDestroy() {
    super.onDestroy();
    clearContent();
  }

  @Override //androidx.fragment.app.Fragment
  public void onPause() {
    super.onPause();
    BannerAdLoader bannerAdLoader = this.adHelper;
    if (bannerAdLoader != null) {
      bannerAdLoader.pause();
    }
  }

  /**
   * Safe to call more than once: removeAllViews on an empty layout changes nothing, and the ad
   * loader is already null after the first call.
   */
  public void clearContent() {
    LinearLayout linearLayout = this.contentLayout;
    if (linearLayout != null) {
      linearLayout.removeAllViews();
    }
    BannerAdLoader bannerAdLoader = this.adHelper;
    if (bannerAdLoader != null) {
      bannerAdLoader.destroy(getActivity());
      this.adHelper = null;
    }
    this.stateFlag = 0;
  }

  /**
   * Returns null when getView() returns null.
   */
  protected final View findContentView(int id) {
    return getView() != null ? getView().findViewById(id) : null;
  }

  public abstract void setupViews();

  @Override //androidx.fragment.app.Fragment
  public void onResume() {
    super.onResume();
  }

  public abstract int getLayoutId();

  public abstract void setupData();
}
