/*
 * Application class that sets up the app's libraries at startup, and only in the main process.
 * attachBaseContext records startTime and runs AppInitializer. onCreate then calls a fixed
 * sequence of init methods. Several of them read AdSettings.debugMode once, so onCreate sets that
 * flag before they run. Some work, such as loading the water config, the user id and the voice
 * resources, is handed to WeakRefTasks. Static fields and the Companion expose shared flags, and
 * getResources reapplies the current locale on every call.
 */
package com.evvavo.shap.for_.you.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import analytics.Analytics2;
import analytics.ErrorLogger;
import analytics.EventLogger;
import appcontext.AppContextHolder;
import debug.DebugUtils;
import appinit.AppInitializer;
import app.plan.AppState;
import apputils.PathUtils;
import apputils.ProcessUtils;
import apputils.StartupHelper;
import apputils.TrackerHolder;
import billing.BillingManager;
import app.zenleno.ZenleNoRepository;
import bugreport.BugReporter;
import cache.CacheHelper;
import crash.CrashConfig;
import errors.ErrorHandler;
import explore.ExploreManager;
import app.googlefit.DataFetcher;
import app.googlefit.DataRecord;
import app.googlefit.GoogleFitDataManager;
import kit.ConfigBuilder;
import lifecycle.ActivityCallbacks;
import listeners.ErrorListener;
import app.language.LanguageItem;
import app.language.LayoutDirectionUtils;
import locale.LocaleApplier;
import app.language.LocaleUtils;
import app.prefs.FeatureGate;
import app.prefs.WorkoutUtils;
import prefstore.PreferenceStoreHolder;
import query.WaterQuery;
import report.ReportListener;
import app.logging.ErrorReporter;
import resource.ResourceManager;
import settings.AdSettings;
import sharedprefs.SharedPrefs;
import com.zj.lib.tts.TtsManager;
import app.screen.StatusBarUtils;
import testing.LogLevelHelper;
import testing.TestConfigHelper;
import tracking.AnalyticsInit;
import kotlin.jvm.internal.Intrinsics;
import app.lanredor.DrinkModelCenter;
import app.lanredor.WaterRecordListener;
import workout.WorkoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldadex.workout.lanredor.data.IntervalFactors;
import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.activity.ReminderSettingActivity;
import com.evvavo.shap.for_.you.data.CourseRepository;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.DeviceResourceInfo;
import com.evvavo.shap.for_.you.utils.SpeechPromptHelper;
import com.zjlib.explore.ui.DisSearchActivity;
import com.zjlib.thirtydaylib.vo.TdWorkout;
import com.zjlib.workouthelper.utils.WorkoutConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyBaseApp extends Application {

  private static boolean debugFlag;
  private static boolean countPending;
  /** When the process attached its context: the start of the startup duration the splash logs. */
  public static long startTime;
  /** Whether this start came from the launcher icon (MAIN/LAUNCHER), as the splash found it. */
  private static boolean launchFromLauncher;

  public static boolean isLaunchFromLauncher() {
    return launchFromLauncher;
  }

  public static void setLaunchFromLauncher(boolean fromLauncher) {
    launchFromLauncher = fromLauncher;
  }

  /**
   * Mirrors a Kotlin companion object. Its debug-flag accessors forward to the static methods and
   * its count accessors use the static field, so both access paths share the same values.
   */
  public static final class Companion {

    private Companion() {}

    public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this();
    }

    public final boolean getDebugFlag() {
      return MyBaseApp.getDebugFlag();
    }

    public final void setDebugFlag(boolean z) {
      MyBaseApp.setDebugFlag(z);
    }

    /** Whether a rate-count step is owed: a prompt check that showed nothing still advances the count. */
    public final boolean getCountPending() {
      return countPending;
    }

    public final void setCountPending(boolean pending) {
      countPending = pending;
    }
  }

  public static final Companion companion = new Companion(null);

  /**
   * Sets up the drink model. The tracker holder and an empty record listener are installed
   * immediately. Loading saved interval factors and refreshing the model happen inside
   * WaterTrackerSetup, which is handed to WeakRefTasks.
   */
  private final void initWaterTracker() {
    TrackerHolder.Companion.init(this);
    DrinkModelCenter center =
        DrinkModelCenter.Companion.getInstance(LayoutDirectionUtils.wrapContext(this));
    // An anonymous listener with no overrides, so every callback keeps the interface's default
    // behaviour.
    center.setListener(new WaterRecordListener() {});
    final class WaterTrackerSetup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
      WaterTrackerSetup() {
        super(1);
      }

      public final void setupWaterTracker(app.async.WeakRef<MyBaseApp> weakRef) {
        Intrinsics.checkNotNullParameter(weakRef, "$this$doAsync");
        StartupHelper.INSTANCE.init(MyBaseApp.this);
        String string = SharedPrefs.getString(MyBaseApp.this, "drink_config", "");
        // An empty or missing drink_config skips parsing, leaves the center's factors unchanged
        // and goes straight to the refresh.
        if (!TextUtils.isEmpty(string)) {
          Gson create = new GsonBuilder().create();
          IntervalFactors factors =
              (IntervalFactors) create.fromJson(string, new IntervalFactorsTypeToken().getType());
          IntervalFactors intervalFactors = center.getIntervalFactors();
          if (factors != null) {
            // Only these five values are copied onto the center's existing factors object.
            // Anything else it holds keeps its current value.
            intervalFactors.setDrinkAlertMaxCount(factors.getDrinkAlertMaxCount());
            intervalFactors.setDrinkAfterRate(factors.getDrinkAfterRate());
            intervalFactors.setDrinkBeforeRate(factors.getDrinkBeforeRate());
            intervalFactors.setDrinkProtectRate(factors.getDrinkProtectRate());
            intervalFactors.setDrinkTargetCount(factors.getDrinkTargetCount());
          }
        }
        // Reached on every path that does not throw, so the model refreshes whether or not saved
        // factors were applied.
        center.getModel().refresh();
      }

      @Override
      public Object invoke(Object o) {
        setupWaterTracker((app.async.WeakRef) o);
        return kotlin.Unit.INSTANCE;
      }
    }
    app.async.WeakRefTasks.runWithRefDefault(this, null, new WaterTrackerSetup(), 1, null);
    // Analytics setup runs only when FeatureGate enables it for this context.
    if (FeatureGate.INSTANCE.isEnabledFor(this)) {
      AnalyticsInit.init(this);
    }
  }

  /**
   * Builds the workout library config: module, language key, action paths, the user's gender and
   * three plan ids mapped to plan paths. A host object then forwards events to EventLogger, and
   * the library is initialised with the result.
   */
  private final void initWorkoutPlan() {
    WorkoutConfig.Builder builder = new WorkoutConfig.Builder();
    builder.setModule("workout");
    builder.setLanguageKey("language");
    builder.setActionPath("action_pl/");
    builder.setActionPathFallback("action_pl/");
    builder.setMale(WorkoutUtils.isGenderMale(this));
    builder.addPlan(653L, "plan/beginner");
    builder.addPlan(654L, "plan/intermediate");
    builder.addPlan(655L, "plan/advanced");
    builder.setConfigHost(new WorkoutManager.WorkoutConfigHost() {
      @Override
      public boolean isEnabled() {
        // Read at call time, so it follows the value onCreate assigns to AdSettings.debugMode.
        return AdSettings.debugMode;
      }

      @Override
      public void logEvent(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "eventName");
        Intrinsics.checkNotNullParameter(value, "value");
        EventLogger.logEvent(MyBaseApp.this, key, value);
      }
    });
    builder.setAutoUpdate(false);
    LogLevelHelper.setLogLevel(1);
    WorkoutManager.init(this, builder.build());
  }

  /**
   * True when the last check time in WaterQuery is more than 604800000 ms (seven days) in the
   * past. For example, a check eight days ago gives 691200000 > 604800000, which returns true.
   */
  private final boolean isConfigStale() {
    return System.currentTimeMillis() - WaterQuery.instance.getLastCheckTime() > 604800000L;
  }

  private final void initUserTracking() {
    // An IllegalStateException from clearCache makes this call init instead. Any error from that
    // init is dropped.
    try {
      CacheHelper.clearCache();
    } catch (IllegalStateException unused) {
      try {
        CacheHelper.init(getApplicationContext());
      } catch (Throwable unused2) {
      }
    }
    // Sets up the user id through WeakRefTasks, using the shared UserIdInit instance.
    app.async.WeakRefTasks.runWithRefDefault(this, null, UserIdInit.instance, 1, null);
  }

  public static final boolean getDebugFlag() {
    return debugFlag;
  }

  public static final void setDebugFlag(boolean z) {
    debugFlag = z;
  }

  private final void registerActivityLogger() {
    // Logs each activity's created, paused, resumed and stopped transitions through ErrorReporter
    // as its simple class name plus the event. The destroyed and save-state callbacks only check
    // their arguments.
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

      private final String tag = "Activity";

      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ErrorReporter.getInstance()
            .logMessage(MyBaseApp.this, activity.getClass().getSimpleName() + " created");
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
      }

      @Override
      public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ErrorReporter.getInstance()
            .logMessage(MyBaseApp.this, activity.getClass().getSimpleName() + " paused");
      }

      @Override
      public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ErrorReporter.getInstance()
            .logMessage(MyBaseApp.this, activity.getClass().getSimpleName() + " resumed");
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
      }

      @Override
      public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only DisSearchActivity is restyled, and it is restyled each time it starts.
        if (activity instanceof DisSearchActivity) {
          MyBaseApp.this.setLightStatusBar(activity);
          StatusBarUtils.setStatusBarColorWithAlpha(activity, -1, 0);
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ErrorReporter.getInstance()
            .logMessage(MyBaseApp.this, activity.getClass().getSimpleName() + " stopped");
      }
    });
  }

  private final void initPrivacy() {
    CrashConfig.init(this);
  }

  private final void initAnrWatchdog() {
    try {
      // Reads the watchdog settings from the anr_config JSON. An empty string or missing keys fall
      // back to the defaults set just below: switch true, timeout_interval 2000, block_duration 5
      // and report_main_only false.
      String stringValue = SharedPrefs.getStringValue(this, "anr_config", "");
      // Held in an IntRef so the interceptor lambda can read the configured block duration after
      // this method returns.
      kotlin.jvm.internal.Ref.IntRef intRef = new kotlin.jvm.internal.Ref.IntRef();
      intRef.element = 5;
      boolean z = true;
      int i = 2000;
      boolean z2 = false;
      if (!TextUtils.isEmpty(stringValue)) {
        JSONObject jSONObject = new JSONObject(stringValue);
        boolean optBoolean = jSONObject.optBoolean("switch", true);
        i = jSONObject.optInt("timeout_interval", 2000);
        intRef.element = jSONObject.optInt("block_duration", 5);
        z2 = jSONObject.optBoolean("report_main_only", false);
        z = optBoolean;
      }
      // With switch false, no watchdog is created.
      if (z) {
        boolean z3 = z2;
        final MyBaseApp app = this;
        ANRWatchDog anrWatchdog = new ANRWatchDog(i);
        anrWatchdog.setReportAllThreads();
        anrWatchdog
            .setANRListener(anrInfo -> reportAnr(app, anrInfo))
            .setANRInterceptor(elapsedMs -> blockTimeoutMs(intRef, elapsedMs));
        // Called after setReportAllThreads, so when report_main_only is true it takes over from
        // the all-threads setting.
        if (z3) {
          anrWatchdog.setReportMainThreadOnly();
        }
        // Runs as a daemon thread, so the watchdog does not keep the process alive.
        anrWatchdog.setDaemon(true);
        anrWatchdog.start();
      }
    } catch (Throwable th) {
      // Any Throwable, including a JSONException from a malformed anr_config, is rethrown
      // unchanged out of onCreate.
      throw sneakyThrow(th);
    }
  }

  /**
   * Logs an analytics event with the current time, then a memory description, then the ANR error
   * itself. Any exception during reporting is printed and dropped.
   */
  private static final void reportAnr(MyBaseApp app, ANRError anrInfo) {
    Intrinsics.checkNotNullParameter(app, "this$0");
    try {
      Analytics2.logEvent(app, "anr_trigger", "time=" + System.currentTimeMillis());
      String describeMemory = DeviceResourceInfo.INSTANCE.describeMemory(app);
      ErrorReporter.getInstance().logMessage(app, "ANR May be happend=" + describeMemory);
      ErrorReporter.getInstance().logException(app, anrInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the configured block duration in milliseconds minus the time already blocked. The
   * watchdog treats a positive result as further delay. For example, with 5 seconds and 2000 ms
   * elapsed it returns 3000. Once 5000 ms have passed the result is 0 or less, and the ANR is
   * reported.
   */
  private static final long blockTimeoutMs(kotlin.jvm.internal.Ref.IntRef intRef, long j) {
    Intrinsics.checkNotNullParameter(intRef, "$blockDuration");
    return intRef.element * 1000 - j;
  }

  private final void initTrackingLogger() {
    // In debug mode only, every tracked event is echoed to the logger as its three values joined
    // by tabs.
    if (AdSettings.debugMode) {
      EventLogger.listener = (str, str2, str3) -> logTrackEvent(str, str2, str3);
    }
  }

  private static final void logTrackEvent(String str, String str2, String str3) {
    Logger.t("埋点").d(str + "\t" + str2 + "\t" + str3);
  }

  private final void initMessaging() {
    // Takes its debug flag from DebugUtils and forwards each report's title and detail to
    // EventLogger as an event.
    BugReporter.setDebug(DebugUtils.isDebug(this));
    BugReporter.setListener(new ReportListener() {
      @Override
      public void onReport(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "detail");
        EventLogger.logEvent(MyBaseApp.this, str, str2);
      }
    });
    BugReporter.setEnabled(true);
  }

  private final void initRemoteConfig() {
    // In debug mode, remote config may refetch after 60 seconds, test config keys are set and
    // explore UI testing is switched on. ExploreManager itself is initialised in every mode.
    if (AdSettings.debugMode) {
      FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60L).build());
      TestConfigHelper.setConfigKey("test_workout_config");
      TestConfigHelper.setWorkoutsKey("workouts_test");
      ExploreManager.setUiTest(this, true);
    }
    ExploreManager.init(this, "explore_default", new ExploreManager.ExploreHost() {
      @Override
      public boolean isDebugMode() {
        return false;
      }

      @Override
      public void logEvent(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "eventName");
        Intrinsics.checkNotNullParameter(value, "value");
        EventLogger.logEvent(MyBaseApp.this, key, value);
        // At most one suffixed copy is logged, and is7Day wins over isNewUser. For example, key
        // "open" on a stale-config start logs "open" and "open_7d".
        if (AppState.getInstance().is7Day) {
          EventLogger.logEvent(MyBaseApp.this, key + "_7d", value);
        } else if (AppState.getInstance().isNewUser) {
          EventLogger.logEvent(MyBaseApp.this, key + "_new_user", value);
        }
      }

      @Override // explore.ExploreManager.ExploreHost
      public Context getContext(Context context) {
        // Requires a non-null context and wraps it so layout direction follows the app's locale.
        Intrinsics.checkNotNull(context);
        return LayoutDirectionUtils.wrapContext(context);
      }
    });
  }

  private final void initCrashlytics() {
    try {
      // Collection stays on unless CrashConfig reports crash reporting as disabled.
      final boolean z = !CrashConfig.isCrashReportingDisabled(this);
      if (z) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
      } else {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
      }
      // The deferred task only returns the flag; what happens with it is up to Analytics2.
      Analytics2.runDeferred(() -> identity(z));
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  private static final boolean identity(boolean z) {
    return z;
  }

  private final void initLogger() {
    // Applies ConfigBuilder with retry set to 2 and its flag set to false.
    ConfigBuilder.getInstance().setRetry(2).setFlag(false).apply();
  }

  private final void initExerciseProvider() {
    // Provides GoogleFitDataManager with records built on demand. Each fetch reads all exercises
    // from WorkoutDatabase, keeps those WorkoutCatalog marks as extra, and maps each one to a
    // DataRecord.
    GoogleFitDataManager.setDataFetcher(new DataFetcher() {
      @Override
      public List<DataRecord> fetch() {
        Iterable all = WorkoutDatabase.getInstance(MyBaseApp.this).getAllExercise(true);
        Intrinsics.checkNotNullExpressionValue(all, "getInstance(this@MyBaseApp).getAllExercise(true)");
        ArrayList arrayList = new ArrayList();
        for (Object obj : all) {
          TdWorkout tdWorkout = (TdWorkout) obj;
          if (WorkoutCatalog.INSTANCE.isExtraWorkout(tdWorkout.getWorkoutId())) {
            arrayList.add(obj);
          }
        }
        MyBaseApp mainBaseApp = MyBaseApp.this;
        // Sized from the filtered list's size, so the list does not grow while mapping.
        ArrayList arrayList2 = new ArrayList(
            kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
          TdWorkout tdWorkout2 = (TdWorkout) it.next();
          WorkoutCatalog catalog = WorkoutCatalog.INSTANCE;
          // The name is chosen in this order. A plan id gets the day label for its plan index and
          // day. A bonus plan gets its course name. Anything else gets the catalog workout name.
          String workoutName = catalog.isPlanId(tdWorkout2.getWorkoutId()) ? catalog.getDayLabel(
              mainBaseApp,
              catalog.getPlanIndex(tdWorkout2.getWorkoutId()), tdWorkout2.getDay()) : catalog.isBonusPlan(
              tdWorkout2.getWorkoutId()) ? CourseRepository.Companion.getInstance()
              .getCourseName(tdWorkout2.getWorkoutId()) : catalog.getWorkoutName(
              mainBaseApp, tdWorkout2.getWorkoutId());
          arrayList2.add(
              new DataRecord(tdWorkout2.getWorkoutId(), tdWorkout2.getStartTime(), tdWorkout2.getEndTime(),
                  tdWorkout2.getCalories(), workoutName, null, 32, null));
        }
        return arrayList2;
      }

      @Override
      public boolean isEnabled() {
        // Keeps the interface's default enablement.
        return DataFetcher.DefaultImpls.isEnabled(this);
      }
    });
  }

  private final void initBillingSkus() {
    // The split literal joins to "com.evvavo.shap.for.you.premiumweekly1".
    BillingManager.INSTANCE.setSubscriptionSkus("com.evvavo.shap.for.you.premiummonthly", "com.evvavo.shap.for.you" +
        ".premiumweekly1", "com.evvavo.shap.for.you.premiumyearlynew", "com.evvavo.shap.for.you.premiumweekly2");
  }

  private final void initWorkoutConfig() {
    // Sets 17 supported languages, then selects language mode 1 and refreshes the locale so the
    // choice applies to this context.
    LocaleUtils.setSupportedLanguages(kotlin.collections.CollectionsKt.listOf(new LanguageItem[]{
        LocaleUtils.getArabic(),
        LocaleUtils.getEnglish(),
        LocaleUtils.getFrench(),
        LocaleUtils.getGerman(),
        LocaleUtils.getIndonesian(),
        LocaleUtils.getItalian(),
        LocaleUtils.getJapanese(),
        LocaleUtils.getKorean(),
        LocaleUtils.getPersian(),
        LocaleUtils.getPolish(),
        LocaleUtils.getPortuguese(),
        LocaleUtils.getRussian(),
        LocaleUtils.getChineseSimplified(),
        LocaleUtils.getSpanish(),
        LocaleUtils.getChineseTraditional(),
        LocaleUtils.getTurkish(),
        LocaleUtils.getUkrainian()}));
    LocaleUtils.setLanguageMode(1);
    LayoutDirectionUtils.refreshLocale(this);
  }

  private final void initLogging() {
    // A logcat adapter is always added, but LogFilter lets messages through only while
    // AdSettings.debugMode is true.
    FormatStrategy logConfig = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(0).methodOffset(7).tag("Yoga").build();
    Logger.addLogAdapter(new LogFilter(logConfig));
    if (AdSettings.debugMode) {
      File externalStoragePublicDirectory =
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
      // If the public Documents directory is missing, the first external media directory is used
      // when one exists.
      if (externalStoragePublicDirectory == null || !externalStoragePublicDirectory.exists()) {
        File[] externalMediaDirs = getExternalMediaDirs();
        if (externalMediaDirs.length > 0) {
          externalStoragePublicDirectory = externalMediaDirs[0];
        }
      }
      FormatStrategy build =
          CsvFormatStrategy.newBuilder()
              .tag("Yoga")
              .logStrategy(new FileLogStrategy(
                  PathUtils.toFolderPath(externalStoragePublicDirectory.getAbsolutePath())))
              .build();
      Intrinsics.checkNotNullExpressionValue(build, "newBuilder().tag(\"Yoga\")\u2026!!.absolutePath)).build()");
      // In debug mode only, logs are also written as CSV files under the chosen folder.
      Logger.addLogAdapter(new DiskLogAdapter(build));
    }
  }

  private final void initReminders() {
    // Uses the current locale, which initWorkoutConfig sets up earlier in onCreate.
    WorkoutDatabase.getInstance(this).init(this, LocaleUtils.getCurrentLocale(), true);
    // Sets the reminder-settings activity and the main activity classes the database opens, with
    // startIndex 0.
    WorkoutDatabase.getInstance(this).setUpIfIn = ReminderSettingActivity.class;
    WorkoutDatabase.getInstance(this).mainActivity = LWIndexActivity.class;
    WorkoutDatabase.getInstance(this).startIndex = 0;
  }

  private final void initFitnessDataHook() {
    // ZenleNoRepository then reads and writes body data through UserPrefs and WeightPref.
    ZenleNoRepository.INSTANCE.setDataSource(new FitnessDataBridge());
  }

  private final void initAnalyticsEvents() {
    // ErrorHandler reports go to EventLogger as events, and its errors go to ErrorLogger as
    // exceptions.
    ErrorHandler.setDebugMode(DebugUtils.isDebug(this));
    ResourceManager.setAppKey("resource.leap.app");
    ErrorHandler.setListener(new ErrorListener() {
      @Override
      public void onReport(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "detail");
        EventLogger.logEvent(MyBaseApp.this, str, str2);
      }

      @Override
      public void onError(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "e");
        ErrorLogger.logException(MyBaseApp.this, th);
      }
    });
  }

  private final void initTtsResources() {
    // Voice resources are registered through WeakRefTasks, while the prompt helper is set right
    // away.
    app.async.WeakRefTasks.runWithRefDefault(this, null, VoiceResourceInit.instance, 1, null);
    TtsManager.instance.setPromptHelper(new SpeechPromptHelper());
  }

  public final void setLightStatusBar(Activity activity) {
    // A null activity is ignored, and the flag is applied only on API 23 and above.
    // setSystemUiVisibility replaces any other visibility flags on the decor view.
    if (activity == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= 23) {
      activity.getWindow()
          .getDecorView()
          .setSystemUiVisibility(8192);
    }
  }

  @Override
  protected void attachBaseContext(Context context) {
    super.attachBaseContext(context);
    // Other processes skip setup, so startTime stays 0 in them.
    if (!ProcessUtils.isMainProcess(this)) {
      return;
    }
    startTime = System.currentTimeMillis();
    AppInitializer.init(this);
  }

  @Override
  public Resources getResources() {
    Resources resources = super.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "resources");
    // Applied on every call, so returned resources always carry the current locale.
    LocaleApplier.apply(resources, LocaleUtils.getCurrentLocale());
    return resources;
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    Intrinsics.checkNotNullParameter(configuration, "newConfig");
    super.onConfigurationChanged(configuration);
    if (!ProcessUtils.isMainProcess(this)) {
      return;
    }
    LayoutDirectionUtils.onConfigurationChanged(this, configuration);
    // After a configuration change, user tracking and remote config are set up again.
    initUserTracking();
    initRemoteConfig();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (!ProcessUtils.isMainProcess(this)) {
      return;
    }
    // Loads the native library before any other setup.
    System.loadLibrary("qiv");
    // Must come before anything that reads AppContextHolder, such as UserIdInit.
    AppContextHolder.init(this);
    TtsManager.instance.updateContext(this);
    PreferenceStoreHolder.INSTANCE.init(this);
    // Starts before debugMode is assigned. A failure here propagates out of onCreate.
    initAnrWatchdog();
    registerActivityLifecycleCallbacks(new ActivityCallbacks());
    // Must be set before initLogging, initTrackingLogger and initRemoteConfig, which check it once
    // when they run.
    AdSettings.debugMode = DebugUtils.isDebug(this);
    initLogging();
    initWorkoutConfig();
    initCrashlytics();
    initUserTracking();
    initPrivacy();
    initBillingSkus();
    initTrackingLogger();
    registerActivityLogger();
    initFitnessDataHook();
    initReminders();
    initWorkoutPlan();
    initRemoteConfig();
    initTtsResources();
    initMessaging();
    initAnalyticsEvents();
    initExerciseProvider();
    initLogger();
    initWaterTracker();
    // Assigned after every init. ExploreHost.logEvent reads is7Day at call time, so events logged
    // before this line see the previous value.
    AppState.getInstance().is7Day = isConfigStale();
    AdSettings.featureEnabled = FeatureGate.INSTANCE.isEnabled(this);
    // The duration runs from the stamp taken in attachBaseContext to the end of onCreate.
    EventLogger.logEvent(this, "app startup",
        "startTime=" + startTime + ",duration=" + (System.currentTimeMillis() - startTime));
  }

  // Rethrows the given exception unchanged, checked or not.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because generics are erased, the cast does nothing at runtime, so even a checked Throwable
    // leaves without being declared. The RuntimeException return type only lets callers write
    // throw.
    throw (T) thrown;
  }
}
