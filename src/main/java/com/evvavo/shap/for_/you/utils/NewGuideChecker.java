/*
 * Decides whether to show the new guide and reports the answer through a callback, caching it in a
 * static flag. A null context returns the cached flag at once. In debug mode a stored user switch
 * decides, and nothing is cached. Otherwise a known flag is reused. Only while the flag is still
 * -1 is Firebase Remote Config fetched and "ab_newGuide" parsed. The callback therefore runs
 * either synchronously or later from a task listener.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import config.RemoteConfigHelper;
import debug.DebugUtils;
import app.prefs.UserPrefs;

public class NewGuideChecker {

    //0:old 1:new, -1:not ready
    private static int newGuideFlag = -1;

    public static void checkShowNewGuide(final Context context, final Callback<Boolean> callback) {
        if (context == null) {
            if (callback != null) {
                // With no context, both -1 and 0 give false.
                callback.onResult(newGuideFlag == 1);
            }
            return;
        }
        //debug:
        if (DebugUtils.isDebug(context)) {
            // The debug path bypasses newGuideFlag entirely, neither reading nor setting it.
            final boolean useDebug = UserPrefs.getBoolean2(context, "sp_user_new_guide_debug_switch", false);
            if (DebugUtils.isDebug(context)) {
                Log.e("hcq", "isNewGuide useDebug:" + useDebug);
            }
            if (callback != null) {
                callback.onResult(useDebug);
            }
            return;
        }

        // This class never resets the flag once it is set, so later calls skip the fetch. Calls
        // made before the first fetch completes each start their own fetch.
        if (newGuideFlag != -1) {
            if (callback != null) {
                callback.onResult(newGuideFlag == 1);
            }
            return;
        }

        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        String remote = RemoteConfigHelper.getConfig(null).getString("ab_newGuide", "");
                        if (DebugUtils.isDebug(context)) {
                            Log.e("hcq", "isShowNewGuide remote:" + remote);
                        }
                        // An empty or non-numeric value stores 0. "1" gives true, while "2" is
                        // stored as 2 and gives false. "-1" fails isDigitsOnly and becomes 0.
                        if (TextUtils.isEmpty(remote) || !TextUtils.isDigitsOnly(remote)) {
                            newGuideFlag = 0;
                        } else {
                            newGuideFlag = Integer.parseInt(remote);
                        }
                        if (callback != null) {
                            callback.onResult(newGuideFlag == 1);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed fetch answers false but leaves the flag at -1, so the next call
                        // tries the fetch again.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }
}
