package com.evvavo.shap.for_.you.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ads.BannerAdLoader;
import kit.KitBaseFragment;

/**
 * Subclasses supply the layout id, and build views before data.
 */
public abstract class BaseFragment extends KitBaseFragment {

  protected BannerAdLoader adHelper;

  protected LinearLayout contentLayout;

  private int stateFlag = 0;

  @Override //androidx.fragment.app.Fragment
  public void H0(Bundle savedInstanceState) {
    super.H0(savedInstanceState);
    // setupViews runs before setupData, so data binding can rely on views existing.
    setupViews();
    setupData();
  }

  @Override //androidx.fragment.app.Fragment
  public void N0(Bundle savedInstanceState) {
    super.N0(savedInstanceState);
  }

  @Override //androidx.fragment.app.Fragment
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false; the fragment framework adds the view to the container.
    View rootView = inflater.inflate(getLayoutId(), container, false);
    return rootView;
  }

  @Override //androidx.fragment.app.Fragment
  public void S0() {
    super.S0();
    clearContent();
  }

  @Override //androidx.fragment.app.Fragment
  public void d1() {
    super.d1();
    BannerAdLoader bannerAdLoader = this.adHelper;
    if (bannerAdLoader != null) {
      bannerAdLoader.pause();
    }
  }

  /**
   * Removes content views and destroys the banner loader, then nulls it so repeated calls skip the
   * destroy. The state flag is reset to 0.
   */
  public void clearContent() {
    LinearLayout linearLayout = this.contentLayout;
    if (linearLayout != null) {
      linearLayout.removeAllViews();
    }
    BannerAdLoader bannerAdLoader = this.adHelper;
    if (bannerAdLoader != null) {
      bannerAdLoader.destroy(N());
      this.adHelper = null;
    }
    this.stateFlag = 0;
  }

  /**
   * Returns null when s0() returns null.
   */
  protected final View findContentView(int id) {
    return s0() != null ? s0().findViewById(id) : null;
  }

  public abstract void setupViews();

  @Override //androidx.fragment.app.Fragment
  public void i1() {
    super.i1();
  }

  public abstract int getLayoutId();

  public abstract void setupData();
}
