/*
 * Builds Handlers whose messages can be asynchronous, so Android's synchronization barriers do not
 * hold them back, and a main-looper coroutine dispatcher from one.
 */
package util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.jvm.Volatile

object MainHandlers {
    /**
     * Any failure while creating it, including reflection errors, leaves this null.
     */
    val mainDispatcher: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @Volatile
    @JvmStatic
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Sync requests and APIs below 16 get a plain Handler; 28 and up use Handler.createAsync,
        // and 16 to 27 the non-public constructor with an async flag.
        if (!async || Build.VERSION.SDK_INT < 16) {
            return Handler(looper)
        }
        // API >= 16
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }
        // 16 <= API < 28
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            return constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            return Handler(looper)
        }
    }
}
