/*
 * A static entry point, which must be initialized from an Application before any view is created.
 * init records the host and config key. A background thread then either prepares UI-test data, or
 * prepares the config, loads the data provider and releases initLatch. updateConfigWithCallback
 * runs its config load on another thread and waits on that latch first. The updating flag, which
 * the load callback clears, lets only one such load run at a time. createExploreView only works
 * after init has stored a context, and module queries are passed straight to ModuleStore.
 */
package explore;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import exploredata.WorkoutData;
import workout.WorkoutData2;
import workout.WorkoutListData;
import exercisedata.ExerciseRepository;
import exploreconfig.ExploreConfig;
import explorecallback.CourseItem;
import explorecore.Analytics;
import explorecore.ConfigLoader;
import explorecore.ConfigUtils;
import explorecore.DataLoader;
import explorecore.ExploreDataProvider;
import explorecore.LogUtils;
import explorecore.PrefsUtils;
import explorecore.ModuleStore;
import explorecore.UiTestUtils;

public class ExploreManager {
    /**
     * Supplies debug mode, which gates UI-test behaviour; init sets it even when its context is
     * null.
     */
    private static ExploreHost host;
    /**
     * Loaded by init's background thread outside UI-test mode, or replaced through
     * setDataProvider; null until then.
     */
    private static WorkoutData dataProvider;
    private static Context appContext;
    private static boolean enabled = true;
    private static String configKey;
    /**
     * Volatile because it is set under claimUpdate's lock but cleared from the load callback
     * without it.
     */
    private static volatile boolean updating;
    private static boolean initialized;

    private static String version;
    /**
     * Created fresh on each init call with a count of one; null before the first init.
     */
    private static CountDownLatch initLatch;
    /**
     * Created only in UI-test mode, inside init's background thread.
     */
    private static CountDownLatch uiTestLatch;

    /**
     * Stored in preferences; it takes effect only when the host also reports debug mode, see
     * isUiTest.
     */
    public static void setUiTest(Context context, boolean value) {
        PrefsUtils.putBoolean(context, "explore_uitest", value);
    }

    public interface ExploreHost {
        boolean isDebugMode();
        Context getContext(final Context context);
        void logEvent(String event, String value);
    }

    public static void updateConfig(Context context) {
        updateConfigWithCallback(context, null);
    }

    /**
     * Synchronized check-and-set, so two overlapping update calls can't both start a load; the
     * second gets false and its thread does nothing.
     */
    private static synchronized boolean claimUpdate() {
        if (updating) {
            return false;
        }
        updating = true;
        return true;
    }

    public static void updateConfigWithCallback(final Context context, final CourseItem callback) {
        new Thread(
                () -> {
                    if (claimUpdate()) {
                        try {
                            // Waits until the non-UI-test branch of init has loaded the data
                            // provider. If no latch exists, as before init, or it was released in
                            // UI-test mode, the load starts at once.
                            if (ExploreManager.getInitLatch() != null) {
                                ExploreManager.getInitLatch().await();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The version stored for configKey is passed to the loader, which reports
                        // back through c.
                        int version = ConfigUtils.getVersion(context, configKey);
                        ConfigLoader.ConfigCallback c = new ConfigLoader.ConfigCallback() {
                            @Override
                            public void onResult(boolean isActiveUpdate) {
                                // The flag is cleared only when the loader reports a result or an
                                // error, so a further update can start only after that.
                                updating = false;
                                if (callback != null) {
                                    callback.onSuccess(isActiveUpdate);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                updating = false;
                                LogUtils.log("updateConfig error:" + msg);
                                if (callback != null) {
                                    callback.onFailed();
                                }
                            }
                        };
                        ConfigLoader.loadConfig(context.getApplicationContext(), version, configKey, c);
                    }
                }
        ).start();
    }

    /**
     * Throws unless init ran with a non-null Application context; each call logs an init event and
     * builds a view whose constructor starts the data load.
     */
    public static ExploreView createExploreView(ExploreConfig config) {
        if (!isInitialized()) {
            throw new RuntimeException("ExploreManager must init");
        }
        Analytics.logInit();
        return new ExploreView(new ExploreDataProvider(config));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static WorkoutData getDataProvider() {
        return dataProvider;
    }

    public static ExploreHost getHost() {
        return host;
    }

    public static void fetchModule(Context context, long id, ModuleStore.Callback callback) {
        ModuleStore.getInstance().fetch(context, id, callback);
    }

    public static Map<Long, WorkoutData2> getModules(Context context, Map<Long, WorkoutData2> map) {
        return ModuleStore.getInstance().getModules(context, map);
    }

    public static WorkoutData2 getModule(Context context, long id) {
        return ModuleStore.getInstance().getModule(context, id);
    }

    public static Map<Long, WorkoutListData> getModulesWithStates(Context context, Map<Long, WorkoutData2> moduleMap, Map<Long, WorkoutListData> statesMap) {
        return ModuleStore.getInstance().getModulesWithStates(context, moduleMap, statesMap);
    }

    public static WorkoutListData getModuleState(Context context, long id) {
        return ModuleStore.getInstance().getModuleState(context, id);
    }

    public static String getConfigKey() {
        return configKey;
    }

    public static CountDownLatch getInitLatch() {
        return initLatch;
    }

    public static CountDownLatch getUiTestLatch() {
        return uiTestLatch;
    }

    /**
     * Host and key are stored before the null check, so a null context still records them but
     * skips everything else, leaving isInitialized false.
     */
    public static void init(final Context context, final String key, ExploreHost exploreHost) {
        host = exploreHost;
        configKey = key;
        if (context == null) {
            return;
        }
        // Only an Application context is accepted; any other Context throws.
        if (!(context instanceof Application)) {
            throw new RuntimeException("ExploreManager.init must in Application");
        }
        appContext =context;
        initialized = true;
        ExerciseRepository.Companion.init(context, null);
        // initLatch is created here. In UI-test mode it is released at once and uiTestLatch is
        // created. Otherwise initLatch is released once the data provider is loaded.
        initLatch =new CountDownLatch(1);
        new Thread(
                () -> {
                    if (isUiTest(context)) {
                        initLatch.countDown();
                        uiTestLatch = new CountDownLatch(1);
                        UiTestUtils.prepare(context);
                    } else {
                        // In this branch dataProvider is assigned before the countdown, so a
                        // thread released from initLatch.await sees the loaded provider.
                        PrefsUtils.putString(context, "explore_defaultassets", key);
                        ConfigUtils.getVersion(context, key);
                        ConfigLoader.prepareConfig(context.getApplicationContext());
                        dataProvider = DataLoader.load(context.getApplicationContext());
                        initLatch.countDown();
                    }
                }
        ).start();

    }


    public static boolean isUiTestMode() {
        // False when init has not supplied a host.
        return host != null ? host.isDebugMode() : false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Example: a host in debug mode with explore_uitest stored as true gives true; with no host or
     * a null context it gives false without reading preferences.
     */
    public static boolean isUiTest(Context context) {
        if (!isUiTestMode() || context == null) {
            return false;
        }
        return PrefsUtils.getBoolean(context, "explore_uitest", false);
    }

    public static void setDataProvider(WorkoutData data) {
        dataProvider = data;
    }


}
