/*
 * Shows a drink reminder screen that either sends the user to the app's add-drink screen or simply
 * closes. Companion.launch, or its static start wrapper, opens it from any context unless the
 * Android release string begins with "8.". onCreate sets the layout, logs a show event, fills the
 * reminder text and wires the close and add buttons. findCachedView memoizes view lookups, while
 * attachBaseContext and getDelegate pass the base context and the AppCompat delegate through
 * helper wrappers.
 */
package com.zaldadex.workout.lanredor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import analytics.Analytics2;

import app.prefs.ScreenUtils;
import app.lanredor.LanreDorIds;
import app.lanredor.LanreDorLayouts;

import app.language.LayoutDirectionUtils;

import kotlin.text.StringsKt;

import logging.LogTags;

import util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import reminder.ReminderStrings;

public final class DrinkReminderActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private AppCompatDelegate appCompatDelegate;
    /**
     * Maps view ids to views for findCachedView. Ids whose lookup returns null are not stored, so
     * they are looked up again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launch(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            String str = Build.VERSION.RELEASE;
            Intrinsics.checkNotNullExpressionValue(str, "RELEASE");
            // The reminder is not shown on Android 8.x.
            if (!StringsKt.startsWith(str, "8.", false)) {
                Intent intent = new Intent(context, DrinkReminderActivity.class);
                // setFlags must come before addFlags, because setFlags overwrites anything added
                // earlier.
                intent.setFlags(268435456);
                intent.addFlags(67108864);
                context.startActivity(intent);
            }
        }
    }

    /** The static form Kotlin callers use: the companion's launch(context). */
    public static void start(Context context) {
        Companion.launch(context);
    }

    /**
     * Disables the add button right away so a second tap before finish cannot fire again, then
     * opens the add-drink screen and closes the reminder.
     */
    private static final void onAddDrinkClicked(DrinkReminderActivity drinkReminderActivity, View view) {
        Intrinsics.checkNotNullParameter(drinkReminderActivity, "this$0");
        Analytics2.logEvent(drinkReminderActivity, "popup_drink_click", "");
        ((LinearLayout) drinkReminderActivity.findCachedView(LanreDorIds.addDrinkButton)).setEnabled(false);
        try {
            // The action string comes from DeviceUtils, and the intent is limited to this app's
            // own package. If starting it throws, the error is printed and the reminder still
            // finishes.
            Intent intent = new Intent(DeviceUtils.getAction(drinkReminderActivity, "action_add_drink"));
            intent.putExtra("extra_from", 3);
            intent.setPackage(drinkReminderActivity.getPackageName());
            drinkReminderActivity.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        drinkReminderActivity.finish();
    }

    private static final void onCloseClicked(DrinkReminderActivity drinkReminderActivity, View view) {
        Intrinsics.checkNotNullParameter(drinkReminderActivity, "this$0");
        drinkReminderActivity.finish();
    }

    /**
     * Returns the cached view for an id, or calls findViewById and caches a non-null result.
     * Returns null when the id is absent from the layout.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
                view = findViewById;
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "newBase");
        super.attachBaseContext(LayoutDirectionUtils.wrapContext(context));
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // The wrapped delegate is built on the first call and reused, so every later call returns
        // the same instance.
        AppCompatDelegate currentDelegate = this.appCompatDelegate;
        if (currentDelegate != null) {
            return currentDelegate;
        }
        AppCompatDelegate delegate = super.getDelegate();
        Intrinsics.checkNotNullExpressionValue(delegate, "super.getDelegate()");
        androidx.appcompat.app.LocaleContextDelegate wrappedDelegate = new androidx.appcompat.app.LocaleContextDelegate(delegate);
        this.appCompatDelegate = wrappedDelegate;
        return wrappedDelegate;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogTags.log("ReminderManager", "DrinkReminderActivity onCreate");
        setContentView(LanreDorLayouts.drinkReminderLayout);
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false);
        Analytics2.logEvent(this, "popup_drink_show", "");
        ((TextView) findCachedView(LanreDorIds.reminderText)).setText(getString(ReminderStrings.getReminderTextRes()));
        ((ImageView) findCachedView(LanreDorIds.closeButton)).setOnClickListener(view -> onCloseClicked(this, view));
        ((LinearLayout) findCachedView(LanreDorIds.addDrinkButton)).setOnClickListener(view -> onAddDrinkClicked(this, view));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the window's layout width to the screen width from ScreenUtils each time the
        // activity starts.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth(this);
    }
}
