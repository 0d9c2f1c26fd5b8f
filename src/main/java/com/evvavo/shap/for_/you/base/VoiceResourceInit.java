/*
 * Function1 that initTtsResources passes to WeakRefTasks. It registers four voice resources with
 * TtsVoiceResources under indices 0 to 3, each paired with a resource id. The WeakRef argument is
 * only null-checked.
 */
package com.evvavo.shap.for_.you.base;

import com.zj.lib.tts.TtsVoiceResources;
import kotlin.jvm.internal.Intrinsics;

final class VoiceResourceInit extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

  public static final VoiceResourceInit instance = new VoiceResourceInit();

  VoiceResourceInit() {
    super(1);
  }

  public final void setVoiceResources(app.async.WeakRef<MyBaseApp> weakRef) {
    Intrinsics.checkNotNullParameter(weakRef, "$this$doAsync");
    TtsVoiceResources.INSTANCE.addVoiceResource(0, 2131755010);
    TtsVoiceResources.INSTANCE.addVoiceResource(1, 2131755011);
    TtsVoiceResources.INSTANCE.addVoiceResource(2, 2131755008);
    TtsVoiceResources.INSTANCE.addVoiceResource(3, 2131755014);
  }

  @Override
  public Object invoke(Object o) {
    setVoiceResources((app.async.WeakRef) o);
    return kotlin.Unit.INSTANCE;
  }
}
