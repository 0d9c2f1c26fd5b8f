package com.evvavo.shap.for_.you.base;

import android.app.Activity;
import android.content.Context;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.util.List;
import java.util.Locale;

import app.plan.HistoryRepository;

/**
 * The workout history store with the reminder setup the app gives it at start: the locale, the
 * reminder settings screen and the main screen (with its start tab) a reminder opens.
 */
public final class WorkoutDatabase {

  private static WorkoutDatabase instance;

  private final Context context;
  private Locale locale = Locale.getDefault();
  private boolean initialized;
  /** The screen a reminder's "set up" action opens. */
  public Class<? extends Activity> setUpIfIn;
  /** The screen a reminder opens, on tab startIndex. */
  public Class<? extends Activity> mainActivity;
  public int startIndex;

  private WorkoutDatabase(Context context) {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public static synchronized WorkoutDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new WorkoutDatabase(context);
    }
    return instance;
  }

  public void init(Context context, Locale locale, boolean enabled) {
    this.locale = locale;
    this.initialized = enabled;
  }

  public Locale getLocale() {
    return locale;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /** Every finished workout, oldest first; includeDeleted also gives those the user deleted. */
  public List<TdWorkout> getAllExercise(boolean includeDeleted) {
    return HistoryRepository.getAllWorkouts(context, includeDeleted);
  }
}
