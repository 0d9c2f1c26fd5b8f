package appcontext

import android.content.Context

/**
 * The application context, set once by the Application's onCreate and read by code that has no
 * context of its own.
 */
object AppContextHolder {
    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun getAppContext(): Context = context
}
