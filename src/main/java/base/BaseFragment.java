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
 * Inflates getLayoutId() and binds its views. H0 then runs initArgs before initViews.
 */
public abstract class BaseFragment extends core.BaseFragment {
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
    public View R0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onCreateView");
        // attachToRoot is false, so the returned root is left for the caller to attach.
        View root = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void m1(View view, Bundle savedInstanceState) {
        super.m1(view, savedInstanceState);
        // A new controller is made each time m1 runs; U0 resets it.
        presenter = new BannerAdController(N());
    }

    @Override
    public void i1() {
        super.i1();
    }

    @Override
    public void d1() {
        super.d1();
    }

    @Override
    public void N0(Bundle savedInstanceState) {
        super.N0(savedInstanceState);
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void U0() {
        // Unbinding and the controller reset happen before super.U0().
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.reset();
        }

        super.U0();
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void S0() {
        super.S0();
        Logger.getLogger("Guide").debug(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void H0(Bundle savedInstanceState) {
        super.H0(savedInstanceState);
        initArgs();
        initViews();
    }


    public boolean isInvalid() {
        return !w0() || N() == null;
    }

    protected final View findViewSafe(int id){
        // No caching; each call searches again. Returns null when s0() is null.
        if (s0() != null){
            return s0().findViewById(id);
        }
        return null;
    }

}
