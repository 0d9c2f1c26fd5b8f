package locale;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Puts the app's chosen locale into a Resources' configuration when it differs. */
public final class LocaleApplier {

  private LocaleApplier() {}

  public static void apply(Resources resources, Locale locale) {
    if (resources == null || locale == null) {
      return;
    }
    Configuration config = resources.getConfiguration();
    if (!locale.equals(config.getLocales().get(0))) {
      config.setLocale(locale);
      resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
  }
}
