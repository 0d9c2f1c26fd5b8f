package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Entry to the water tracker (the drink module) from the splash: a drink notification's
 * "add drink" action lands on the splash, which hands it on to the water screen with its source.
 */
public final class MyLanreDorActivity {
    /** The water screen; named by class name because it is built after the start screens. */
    static final String WATER_SCREEN = "com.evvavo.shap.for_.you.water.WaterActivity";

    private MyLanreDorActivity() {
    }

    public static void start(Context context, int from) {
        Intent intent = new Intent().setClassName(context, WATER_SCREEN);
        intent.putExtra("extra_from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
