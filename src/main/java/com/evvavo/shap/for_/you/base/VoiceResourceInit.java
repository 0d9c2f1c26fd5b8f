package com.evvavo.shap.for_.you.base;

import com.zj.lib.tts.TtsVoiceResources;
import uh.k_2;

/**
 * Registers four voice resources under indices 0 to 3; each index stays bound to its resource id.
 */
final class VoiceResourceInit extends uh.l_2 implements th.l_2 {

  public static final VoiceResourceInit instance = new VoiceResourceInit();

  VoiceResourceInit() {
    super(1);
  }

  public final void setVoiceResources(zi.a_2<MyBaseApp> weakRef) {
    k_2.e(weakRef, "$this$doAsync");
    TtsVoiceResources.INSTANCE.addVoiceResource(0, 2131755010);
    TtsVoiceResources.INSTANCE.addVoiceResource(1, 2131755011);
    TtsVoiceResources.INSTANCE.addVoiceResource(2, 2131755008);
    TtsVoiceResources.INSTANCE.addVoiceResource(3, 2131755014);
  }

  @Override
  public Object h(Object o) {
    setVoiceResources((zi.a_2) o);
    return hh.x_2.a;
  }
}
