/*
 * Abstract base for screens. onCreate applies the stored theme, inflates and binds getLayoutRes,
 * sets an optional toolbar, then calls initData, initViews and initEvents in that order, and
 * registers on EventBus. A FINISH_ALL event then finishes every registered instance. On each
 * resume a banner is requested only when the app is in the foreground, ads are enabled, TTS is
 * ready and an adBanner container exists. The loader is paused, resumed and destroyed with the
 * lifecycle. The stopped flag, set in onStop and onSaveInstanceState and cleared in onStart,
 * onResume and onCreate, makes onKeyDown swallow keys. Back presses go to visible
 * core.BaseFragment children before handleBack.
 */
package base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.ThemeManager;
import com.zj.lib.tts.TtsManager;

import analytics.EventLogger;

import settings.AdSettings;
import common.PageTracker;

import app.action2.ActionEvent;

import app.prefs.AdConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.language.LayoutDirectionUtils;

import adrequest.AdRequest;
import app.state.AppStateChecker;
import androidx.fragment.app.Fragment;
import prefs.AdPrefs;
import aderror.AdError;
import adloader.BannerAdLoader;
import app.listeners.BannerAdListener;

public abstract class BaseActivity extends core.BaseActivity {
    /** Sends the user's written feedback to the feedback server, off the main thread; blank text is not sent. */
    public static void sendFeedback(Context context, String content) {
        // Null or whitespace-only text is dropped; each accepted call starts its own thread.
        if (content != null && !content.trim().isEmpty()) {
            new Thread(() -> feedback.FeedbackSender.INSTANCE.sendFeedback(content)).start();
        }
    }

    /**
     * Static, so it is shared by every subclass; whichever instance last ran onCreate or onDestroy
     * sets its value.
     */
    public static boolean isActive = false;
    /**
     * Counts banner clicks in debug mode only; reset to 0 by a successful load and by
     * clearAdContainer.
     */
    private int adFailCount;
    private Unbinder unbinder;
    public ViewGroup adContainer;
    protected Toolbar toolbar;
    protected BannerAdLoader adManager;
    private boolean stopped;
    /**
     * Becomes false in onCreate when the display width is 320 pixels or less.
     */
    public boolean isWide = true;
    public StringBuffer pageLog = new StringBuffer();
    public long startTime = 0L;
    public boolean trackingEnabled = false;
    protected String screenName = "";
    public boolean isResumed = false;

    private AppCompatDelegate customDelegate = null;


    /**
     * Nulling adManager after destroy lets the next loadAd build a fresh loader, since loadAd only
     * requests while adManager is null.
     */
    public void clearAdContainer() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adManager != null) {
            adManager.destroy(this);
            adManager = null;
        }
        adFailCount = 0;
    }

    /** Premium came on: the banner goes. */
    protected void onProStatusChanged() {
        clearAdContainer();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LayoutDirectionUtils before the activity uses it.
        super.attachBaseContext(LayoutDirectionUtils.wrapContext(newBase));
    }

    public abstract void initData();

    public void finishAll() {
        // Every registered BaseActivity, this one included, receives the event in
        // onEventMainThread and finishes itself.
        EventBus.getDefault().post(new ActionEvent(ActionEvent.Action.FINISH_ALL));
    }

    public abstract int getLayoutRes();

    public abstract String getScreenName();

    public void loadAd() {
        // Each guard returns early with no request. The checks run from app state, to the ad
        // preference, to TTS readiness, to the presence of the container.
        if (AppStateChecker.isAppInBackground(this)) {
            return;
        }
        if (!AdPrefs.getInstance(this.getApplicationContext()).adEnabled) {
            return;
        }
        if (!TtsManager.getInstance().isTtsReady(this)) {
            return;
        }
        adContainer = findViewById(R.id.adBanner);
        if (adContainer == null) {
            return;
        }
        // Requests are made only when no loader exists, so later resumes only call resume on the
        // existing loader.
        if (adManager == null) {
            AdRequest request = new AdRequest(new BannerAdListener() {
                @Override
                public void onAdClicked(Context context) {
                    if (!AdSettings.debugMode) {
                        return;
                    }
                    // Counted only with AdSettings.debugMode. The second count without a load or
                    // clear in between removes the banner.
                    adFailCount++;
                    // Example: two clicks in debug mode with no load in between bring adFailCount
                    // to 2, which clears the container and destroys the loader.
                    if (adFailCount >= 2) {
                        clearAdContainer();
                    }
                }

                @Override
                public void onAdLoaded(Context context, View view) {
                    // A null view is ignored; a real one replaces whatever the container held.
                    if (view != null) {
                        adFailCount = 0;
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, AdError errorCode) {
                }
            });
            adManager = new BannerAdLoader();
            // The request's listener is carried in through AdConfig; the debug flag is passed
            // separately.
            adManager.load(this, AdConfig.create(this, request), AdSettings.debugMode);
        }
    }

    // 初始化Views
    public abstract void initViews();

    @Override
    public AppCompatDelegate getDelegate() {
        // While customDelegate is null, each call wraps super.getDelegate() in a new
        // LocaleContextDelegate.
        AppCompatDelegate delegate = customDelegate;
        if (delegate != null) {
            return delegate;
        }
        return new androidx.appcompat.app.LocaleContextDelegate(super.getDelegate());
    }

    //初始化事件
    public abstract void initEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null from the subclass is stored as "" so screenName is never null after this point.
        screenName = getScreenName();
        if (screenName == null) {
            screenName = "";
        }
        // The theme is set before super.onCreate and setContentView, so the layout inflates with
        // it.
        int themeResId = ThemeManager.companion.getOrCreate(this).getThemeResId();
        setTheme(themeResId);
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();
        try {
            PageTracker.getInstance().activityName = getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A layout id of 0 skips both inflation and binding, leaving unbinder null, which
        // onDestroy checks.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
            unbinder = ButterKnife.bind(this);
        }
        // The toolbar is optional; it becomes the action bar only when the layout has
        // R.id.toolbar.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (this.getWindowManager().getDefaultDisplay().getWidth() <= 320) {
            isWide = false;
        }

        // Subclasses rely on this order: data first, then views, then events, all after the layout
        // is bound.
        initData();
        initViews();
        initEvents();

        stopped = false;
        // Registration follows the init steps; onDestroy unregisters, so each instance registers
        // once per create.
        EventBus.getDefault().register(this);
        isActive = true;
    }

    @Override
    protected void onDestroy() {
        clearAdContainer();
        EventBus.getDefault().unregister(this);
        isActive = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent msg) {
        switch (msg.action) {
            case FINISH_ALL:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While stopped, every key event is consumed by returning true, without reaching super.
        if (!stopped) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        // loadAd runs before super.onResume; a loader that already exists is resumed right after.
        loadAd();

        if (adManager != null) {
            adManager.resume();
        }

        super.onResume();
        isResumed = true;
        stopped = false;

        // startTime is set in onCreate. Example: a resume 5000 ms later logs pageLog once and sets
        // startTime to 0, so later resumes skip this. A resume after 2000 ms logs nothing and
        // leaves startTime set for the next resume.
        if (startTime > 0) {
            if (System.currentTimeMillis() - startTime > 3000) {
                startTime = 0;
                Log.e("GA", pageLog.toString());
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // From API 11 on, saving state also marks the screen stopped, so keys are swallowed until
        // onStart or onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            stopped = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;

        try {
            // Both Exception and Error are caught, so a failure in screen logging does not break
            // onStart.
            EventLogger.logScreenStart(this, getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }


    /** Back: what the screen does on back (LWIndexActivity overrides it); by default the system's. */
    public void handleBack() {
        super.onBackPressed();
    }

    /** Back: a shown core.BaseFragment is asked first; when none consumes it, handleBack. */
    @Override
    public void onBackPressed() {
        // Fragments are checked in the manager's order; the first visible core.BaseFragment that
        // returns true ends the search.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof core.BaseFragment && fragment.isVisible() && ((core.BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        handleBack();
    }

    /** The fragment of that class in this screen's fragment manager, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> cls) {
        // Returns the first match in the manager's list; subclasses of cls also match.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Adds fragment into the container, tagged with its class name, on the back stack. */
    public void addFragment(int containerId, Fragment fragment) {
        // The class name serves as both tag and back-stack name, so two instances of one class
        // share a tag. commitAllowingStateLoss lets the add happen after state is saved, but it is
        // not kept in that saved state.
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Takes the top fragment off the back stack. */
    public void popFragment() {
        // popBackStack is queued, not run at once, so the fragment is still present right after
        // this returns.
        getSupportFragmentManager().popBackStack();
    }
}
