/*
 * Handles the "com.evvavo.shap.for.you.googlefit" broadcast by flipping "google_fit_retry_tag" in
 * UserPrefs. When the flag is true, which is the default when it is unset, it is cleared and
 * GoogleFitService is started. When it is false, it is only set back to true, so repeated
 * broadcasts start the service every other time.
 */
package com.evvavo.shap.for_.you.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.UserPrefs;

import com.zjlib.fit.GoogleFitService;

public class ClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.evvavo.shap.for.you.googlefit")){
            boolean isRetry = UserPrefs.getBoolean2(context,"google_fit_retry_tag", true);
            if(isRetry) {
                UserPrefs.saveBoolean(context,"google_fit_retry_tag", false);
                Intent googleFitIntent = new Intent(context, GoogleFitService.class);
                context.startService(googleFitIntent);
            }else{
                UserPrefs.saveBoolean(context,"google_fit_retry_tag", true);
            }
        }
    }
}
