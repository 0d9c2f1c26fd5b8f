/*
 * Function1 that initUserTracking passes to WeakRefTasks. It reads the stored user id and, when it
 * is empty, generates one and saves it under sp_user_id. It then hands the id to Crashlytics as
 * the user id. The WeakRef argument is only null-checked, and all storage goes through
 * AppContextHolder, which must already be initialised. Any exception is printed and dropped.
 */
package com.evvavo.shap.for_.you.base;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import app.prefs.HashUtil;
import app.prefs.UserPrefs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import kotlin.jvm.internal.Intrinsics;

final class UserIdInit extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

  public static final UserIdInit instance = new UserIdInit();

  UserIdInit() {
    super(1);
  }

  public final void initUserId(app.async.WeakRef<MyBaseApp> weakRef) {
    Intrinsics.checkNotNullParameter(weakRef, "$this$doAsync");
    try {
      String userId = UserPrefs.getUserId(AppContextHolder.getAppContext());
      Intrinsics.checkNotNullExpressionValue(userId, "getUserId(appContext)");
      if (TextUtils.isEmpty(userId)) {
        userId = HashUtil.generateId();
        Intrinsics.checkNotNullExpressionValue(userId, "generateUserId()");
        UserPrefs.saveString(AppContextHolder.getAppContext(), "sp_user_id", userId);
      }
      FirebaseCrashlytics.getInstance().setUserId(userId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public Object invoke(Object o) {
    initUserId((app.async.WeakRef) o);
    return kotlin.Unit.INSTANCE;
  }
}
