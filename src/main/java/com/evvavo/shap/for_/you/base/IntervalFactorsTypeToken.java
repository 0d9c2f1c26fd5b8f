/*
 * Gson TypeToken whose getType gives the IntervalFactors type used to parse the saved drink
 * config.
 */
package com.evvavo.shap.for_.you.base;

import com.zaldadex.workout.lanredor.data.IntervalFactors;
import com.google.gson.reflect.TypeToken;

public final class IntervalFactorsTypeToken extends TypeToken<IntervalFactors> {

  IntervalFactorsTypeToken() {
  }
}
