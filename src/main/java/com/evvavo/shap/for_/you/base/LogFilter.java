/*
 * Log adapter whose isLoggable ignores priority and tag. It passes every message exactly when
 * AdSettings.debugMode is true, and it reads that flag on each call.
 */
package com.evvavo.shap.for_.you.base;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;

import settings.AdSettings;

public final class LogFilter extends AndroidLogAdapter {

  LogFilter(FormatStrategy config) {
    super(config);
  }

  @Override
  public boolean isLoggable(int priority, String tag) {
    return AdSettings.debugMode;
  }
}
