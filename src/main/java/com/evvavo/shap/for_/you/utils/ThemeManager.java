/*
 * Holds the app's gender mode and maps it to one of two theme styles, as a process-wide singleton
 * made by getOrCreate. The mode starts as female and switches to male only if WorkoutUtils reports
 * a male gender when the instance is built, so later changes need setThemeMode.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.GenderMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.prefs.WorkoutUtils;

public final class ThemeManager {

    private GenderMode themeMode = GenderMode.FEMALE_MODE;

    /**
     * Volatile so that the unlocked first read in getOrCreate sees a fully built instance.
     */
    private static volatile ThemeManager instance;

    public static final ThemeManagerCompanion companion = new ThemeManagerCompanion(null);

    public ThemeManager(Context context) {
        detectGender(context);
    }

    private final void detectGender(Context context) {
        if (WorkoutUtils.isGenderMale(context)) {
            this.themeMode = GenderMode.MALE_MODE;
        }
    }

    public final int getThemeResId() {
        GenderMode genderMode = this.themeMode;
        return genderMode != GenderMode.MALE_MODE ? R.style.Theme_ABC_Female : R.style.Theme_ABC_Male;
    }

    public final GenderMode getThemeMode() {
        return this.themeMode;
    }

    public final void setThemeMode(Context context, GenderMode themeType) {
        // The context is not used; only the mode is stored.
        this.themeMode = themeType;
    }

    public static final class ThemeManagerCompanion {

        private ThemeManagerCompanion() {
        }

        public ThemeManagerCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Double-checked locking: the second read inside the lock stops two threads from both
         * building an instance. Only the first caller's context is used, and later contexts are
         * ignored.
         */
        public final ThemeManager getOrCreate(Context context) {
            ThemeManager themeManager = getInstance();
            if (themeManager == null) {
                synchronized (this) {
                    themeManager = getInstance();
                    if (themeManager == null) {
                        themeManager = new ThemeManager(context);
                        ThemeManager.setInstance(themeManager);
                    }
                }
            }
            return themeManager;
        }
    }

    public static final ThemeManager getInstance() {
        return instance;
    }

    public static final void setInstance(ThemeManager themeManager) {
        instance = themeManager;
    }
}
