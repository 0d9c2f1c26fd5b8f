package drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {

    /**
     * Cleared the first time AppCompat classes turn out to be missing. It is volatile so every
     * thread then skips the AppCompat attempt for the rest of the process.
     */
    private static volatile boolean useAppCompatLoader = true;

    /**
     * Load the given resource id with the given context using either AppCompat's resource loader or the framework
     * resource loader.
     *
     * @param context the android.content.Context to use to load the drawable
     * @param resId The id of the Drawable resource
     * @param theme The Resources.Theme to use, or null to use the theme of the context.
     * @return The drawable for the given resource.
     */
    public static Drawable getDrawable(
            Context context, int resId, Resources.Theme theme) {
        // The same context serves as source and loader, so the package names always match and an
        // IllegalStateException from AppCompat is always rethrown.
        return loadDrawable(/*sourceContext=*/context, /*context=*/ context, resId, theme);
    }

    /**
     * Load the given resource id with the given contexts using either AppCompat's resource loader or the framework
     * resource loader and then applying no theme.
     *
     * @param sourceContext the android.content.Context whose package is compared with the one of context
     * @param context the android.content.Context to use to load the drawable
     * @param resId The id of the Drawable resource
     * @return The drawable for the given resource.
     */
    public static Drawable getDrawableWithoutTheme(Context sourceContext,
                                                   Context context, int resId) {
        // A null theme does not mean unthemed: AppCompat and the framework fallback both use the
        // context's own theme.
        return loadDrawable(sourceContext, context, resId, null);
    }

    /**
     * Tries AppCompat first. A missing AppCompat turns it off for good and falls through to the
     * framework. An unknown resource falls through as well. An IllegalStateException is rethrown
     * when both contexts share a package; otherwise it loads through ContextCompat with no
     * explicit theme.
     */
    private static Drawable loadDrawable(
            Context sourceContext,
            Context context, int resId, Resources.Theme theme) {
        // First, let's try to get the drawable by inflating AppCompat's version
        try {
            if (useAppCompatLoader) {
                return loadAppCompatDrawable(context, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // If we throw a NCDFE, AppCompat is not added to the app. In that case we should
            // disable AppCompat completely and continue by inflating the framework's version below.
            useAppCompatLoader = false;
        } catch (IllegalStateException e) {
            // Rethrow for the app's own package; a context of another package falls back to
            // ContextCompat.
            if (sourceContext.getPackageName().equals(context.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            // If we throw a NotFoundException, there's no such AppCompat drawable. Try to load
            // the drawable from the regular framework loader below.
        }

        // We failed to load an AppCompat drawable so let's load the "regular" framework drawable
        return loadFrameworkDrawable(context, resId,theme != null ? theme : context.getTheme());
    }

    private static Drawable loadFrameworkDrawable(
            Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(
                context.getResources(), resId, theme);
    }

    private static Drawable loadAppCompatDrawable(Context context, int resId,
                                                  Resources.Theme theme) {
        // AppCompatResources takes only a context, so an explicit theme is applied by wrapping the
        // context in it.
        return AppCompatResources.getDrawable(theme != null
                ? new ContextThemeWrapper(context, theme)
                : context, resId);
    }
}
