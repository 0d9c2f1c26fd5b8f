package com.evvavo.shap.for_.you.base;

import settings.AdSettings;

/**
 * Logs pass only while AdSettings.debugMode is true; priority and tag are ignored.
 */
public final class LogFilter extends rc.a_2 {

  LogFilter(rc.k_2 config) {
    super(config);
  }

  @Override
  public boolean b(int priority, String tag) {
    return AdSettings.debugMode;
  }
}
