/*
 * Helpers that set the status bar's colour and icon style and decide whether an activity's layout
 * is drawn beneath it. Each method acts directly on the window's flags and on the decor view's
 * system UI visibility. Several of them share one rule: FLAG_TRANSLUCENT_STATUS is cleared and
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added before a colour is set. The light and full-screen
 * helpers each replace the whole visibility value instead of adding to it, so the later call wins.
 * addStatusBarPadding works with getStatusBarHeight to move content out from under a transparent
 * bar.
 */
package app.screen

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException

object StatusBarUtils {

@JvmStatic
fun getStatusBarHeight(context: Context): Int {
    // Reads the height from the platform's own dimension resource. If no such resource is found,
    // the method returns 0.
    val resId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) {
        context.getResources().getDimensionPixelSize(resId)
    } else 0
}

@JvmStatic
fun setStatusBarColor(activity: Activity?, color: Int) {
    setStatusBarColorWithAlpha(activity, color)
}

@JvmStatic
@JvmOverloads
fun setStatusBarColorWithAlpha(activity: Activity?, color: Int, alpha: Int = 0) {
    if (activity == null) {
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.getWindow().setStatusBarColor(blendColorAlpha(color, alpha))
    }
}

// 按 alpha 压暗颜色，结果不透明
private fun blendColorAlpha(colorSource: Int, alpha: Int): Int {
    // Example: 0xFF336699 with alpha 51 gives a factor of 0.8, and so channels 41, 82 and 122,
    // which is 0xFF29527A. The source colour's own alpha byte is thrown away.
    if (alpha == 0) {
        return colorSource
    }
    val strAlpha = 1 - alpha / 255f
    val red = (((colorSource shr 16) and 0xff) * strAlpha + 0.5).toInt()
    val green = (((colorSource shr 8) and 0xff) * strAlpha + 0.5).toInt()
    val blue = ((colorSource and 0xff) * strAlpha + 0.5).toInt()
    return (0xff shl 24) or (red shl 16) or (green shl 8) or blue
}

@JvmStatic
fun setTranslucentStatus(activity: Activity?) {
    if (activity == null) {
        return
    }
    if (activity.getWindow() == null) {
        return
    }
    val version = Build.VERSION.SDK_INT
    // Below Marshmallow, the method changes nothing.
    if (version >= Build.VERSION_CODES.M) {
        // The translucent flag is left on only when the EMUI version read from the system is
        // exactly "EmotionUI_3.1".
        if (!isEmui()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // This first sets layout full-screen plus stable, then ORs in dark icons, so all three
        // flags end up set.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        if (version >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT)
    }
}

/**
 * 透明状态栏，lightStatusBar 为 true 时状态栏使用深色字体
 */
@JvmStatic
fun setStatusBarLightMode(activity: Activity?, lightStatusBar: Boolean) {
    if (activity == null) {
        return
    }
    if (activity.getWindow() == null) {
        return
    }
    // Only acts on Marshmallow and above. The helper chosen sets the visibility as a whole, so
    // switching to false also drops the dark-icon flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (lightStatusBar) {
            setLightStatusBar(activity)
        } else {
            setFullScreen(activity)
        }
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT)
    }
}

private fun isEmui(): Boolean {
    if ("EmotionUI_3.1".equals(getEmuiVersion())) {
        return true
    }
    return false
}

/**
 * Reads the hidden system property through reflection. Any failure is printed and gives an empty
 * string, which makes isEmui return false.
 */
private fun getEmuiVersion(): String {
    try {
        val c: Class<*> = Class.forName("android.os.SystemProperties")
        val get = c.getDeclaredMethod("get", java.lang.String::class.java)
        return get.invoke(c, "ro.build.version.emui") as String
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    } catch (e: NoSuchMethodException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    } catch (e: InvocationTargetException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

/**
 * 设置状态栏置为全屏
 */
@JvmStatic
fun setFullScreen(activity: Activity?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != activity) {
        val decorView: View = activity.getWindow().getDecorView()
        // Replaces every system UI flag, clearing any dark-icon flag set before.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
}

@JvmStatic
fun setLightStatusBar(activity: Activity?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (null != activity) {
            val decorView: View = activity.getWindow().getDecorView()
            // Replaces every system UI flag, so LAYOUT_STABLE is not kept here, unlike
            // setFullScreen.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }
}

/** Same as setStatusBarColor. */
@JvmStatic
fun setColor(activity: Activity?, color: Int) {
    setStatusBarColor(activity, color)
}

/** A see-through status bar over the content (the layout goes up under it), icons left as they are. */
@JvmStatic
fun setTransparent(activity: Activity?) {
    if (activity == null || activity.getWindow() == null) {
        return
    }
    // There is no version check of its own here. setFullScreen acts only on Marshmallow and above,
    // so on older versions only the window flags and colour change.
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    setFullScreen(activity)
    activity.getWindow().setStatusBarColor(Color.TRANSPARENT)
}

/** The system's translucent (dimmed) status bar over the content. */
@JvmStatic
fun setTranslucent(activity: Activity?) {
    activity?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}

/**
 * Moves the view's content below a status bar drawn over it: statusBarHeight more top padding, and
 * as much more height when the view has a fixed height.
 */
@JvmStatic
fun addStatusBarPadding(view: View, statusBarHeight: Int) {
    view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    val params = view.layoutParams
    // Only a fixed pixel height is grown. MATCH_PARENT and WRAP_CONTENT are negative, so they are
    // left alone. Example: a height of 147 with a status bar of 63 becomes 210.
    if (params != null && params.height > 0) {
        params.height += statusBarHeight
        view.layoutParams = params
    }
}
}
