/*
 * Abstract base for fragments. onCreateView inflates and ButterKnife-binds the layout, and
 * onViewCreated creates a new BannerAdController for the host activity. onDestroyView unbinds and
 * resets that controller before calling super. Creation and destruction steps are logged under the
 * "Guide" logger.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ads.BannerAdController;

import logging.Logger;

/**
 * Inflates getLayoutId() and binds its views. onActivityCreated then runs initArgs before initViews.
 */
public abstract class BaseFragment extends core.BaseFragment {
    /**
     * Set in onCreateView; it may be null if the view was never created, which onDestroyView
     * checks.
     */
    Unbinder unbinder;
    public boolean isPrepared = false;
    protected BannerAdController presenter;

    /**
     * 初始化布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initArgs();

    /**
     * 初始化Views
     */
    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new controller is made each time onViewCreated runs; onDestroyView resets it.
        presenter = new BannerAdController(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onDestroyView() {
        // Unbinding and the controller reset happen before super.onDestroyView().
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.reset();
        }

        super.onDestroyView();
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initArgs();
        initViews();
    }


    public boolean isInvalid() {
        // True when the fragment is detached or has no host activity; callers can check it before
        // touching views or context.
        return !isAdded() || getActivity() == null;
    }

    protected final View findViewSafe(int id){
        // No caching; each call searches again. Returns null when getView() is null.
        if (getView() != null){
            return getView().findViewById(id);
        }
        return null;
    }

}
