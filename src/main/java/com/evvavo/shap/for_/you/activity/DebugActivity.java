/*
 * A debug screen that fills a settings container with the setting groups supplied by a
 * DebugSettingsPresenter and styles that container. It also registers a text-to-speech data
 * provider tied to this activity. The container view is looked up through a per-activity id cache,
 * so repeated getContainerView calls reuse one lookup. Other screens open it through the static
 * start method, which creates a plain intent for this class.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import action.ActionCallback;

import com.cytevex.widget.setting.view.ContainerView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import debug.settings.DebugSettingsPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import setting.SettingView;

import app.screen.StatusBarUtils;

import app.exercise.tips.DataProvider;
import app.exercise.tips.TtsConfig;

public final class DebugActivity extends BaseActivity implements SettingView {
    public static final Companion Companion = new Companion();
    /**
     * Created in initViews with this activity as its SettingView, and the source of the setting
     * groups shown in the container.
     */
    private DebugSettingsPresenter settingsView;
    /**
     * Holds views already found by id. Only non-null lookups are stored, so an id missing from the
     * layout is searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public ContainerView getContainerView() {
        return (ContainerView) findCachedViewById(R.id.debug_container);
    }

    @Override
    public void setProgressVisible(boolean visible) {}

    @Override
    public void initData() {
        ViewExtensionsKt.setStatusBarStyle(this, true);
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_debug;
    }

    @Override
    public String getScreenName() {
        return "debugActivity";
    }

    @Override
    public void initViews() {
        getSupportActionBar().setTitle("DEBUG");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The presenter must exist before the container is filled, because its setting groups are
        // read on the next lines.
        settingsView = new DebugSettingsPresenter(this);
        ContainerView container = (ContainerView) findCachedViewById(R.id.debug_container);
        container.c(settingsView.getSettingGroups(), null);

        getContainerView().setHeaderColor(R.color.progress);
        getContainerView().setDividerColor(R.color.dialog_line);
        getContainerView().setRightTextColor(R.color.progress);
        getContainerView().setBackgroundColor(
                ContextCompat.getColor(
                        this,
                        R.color.settings_selector
                )
        );
        getContainerView().e();

        // Each getDataSource call asks ContextFactory.instance for a new source bound to this
        // activity, rather than reusing one.
        TtsConfig.INSTANCE.setProvider(new DataProvider() {
            @Override
            public ActionCallback getDataSource() {
                return ContextFactory.instance.create(DebugActivity.this);
            }
        });
    }

    @Override
    public void initEvents() {}

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen and returns true so the default handling does
        // not also run.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Context context) {
            context.startActivity(new Intent(context, DebugActivity.class));
        }
    }
}
