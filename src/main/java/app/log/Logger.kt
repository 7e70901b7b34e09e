/*
 * Every public call ends in dispatch, which builds the message once, writes it to logcat at the
 * matching level and hands the same text to each listener. A Tree holds only a tag, so tag()
 * creates a fresh one each time, and the static helpers on Logger go through root. Listeners sit
 * in a copy-on-write list, so one may be added or removed during a dispatch, which keeps iterating
 * its old snapshot.
 */
package app.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tagged logger of the band SDK layer. Messages go to logcat and to every registered
 * [LogListener]; a message is formatted with String.format only when arguments are given.
 */
object Logger {
    /**
     * Receives every message; priority uses the android.util.Log constants.
     */
    interface LogListener {
        fun onLog(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    private const val DEFAULT_TAG = "Fc"
    private val listeners = CopyOnWriteArrayList<LogListener>()

    /** Logs under the default tag; `root.tag(x)` gives a tagged one. */
    @JvmField
    val root: Tree = Tree(DEFAULT_TAG)

    @JvmStatic
    fun tag(tag: String): Tree = Tree(tag)

    @JvmStatic
    fun addListener(listener: LogListener) {
        // A listener that is already registered is not added twice, so each message reaches it
        // once.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: LogListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun log(format: String, vararg args: Any?) = root.log(format, *args)

    @JvmStatic
    fun debug(format: String, vararg args: Any?) = root.debug(format, *args)

    @JvmStatic
    fun warn(format: String, vararg args: Any?) = root.warn(format, *args)

    /**
     * Logged at error level; a throwable without a message is logged with its class name as the
     * text.
     */
    @JvmStatic
    fun logException(t: Throwable) = root.error(t, t.message ?: t.javaClass.name)

    internal fun dispatch(priority: Int, tag: String, t: Throwable?, format: String, args: Array<out Any?>) {
        // With no arguments the format is used as is, so a literal % in a plain message is never
        // interpreted.
        val message = if (args.isEmpty()) format else try {
            String.format(format, *args)
        } catch (e: Exception) {
            // A bad format never throws to the caller: format "n=%d" with args ["x"] logs "n=%d
            // [x]".
            format + " " + args.contentToString()
        }
        // Any priority other than the four named ones, ERROR and ASSERT included, goes to Log.e.
        when (priority) {
            Log.VERBOSE -> Log.v(tag, message, t)
            Log.DEBUG -> Log.d(tag, message, t)
            Log.INFO -> Log.i(tag, message, t)
            Log.WARN -> Log.w(tag, message, t)
            else -> Log.e(tag, message, t)
        }
        // Listeners run on the logging thread after logcat; an exception from one skips those
        // after it and reaches the caller.
        for (listener in listeners) {
            listener.onLog(priority, tag, message, t)
        }
    }

    /**
     * Logger bound to one tag.
     */
    class Tree(val tag: String) {
        /**
         * Returns a Tree with only the new tag; it is not combined with this Tree's tag.
         */
        fun tag(tag: String): Tree = Tree(tag)

        /**
         * log, debug and d are the same debug-level call under different names, as are warn and w,
         * and e and error.
         */
        fun log(format: String, vararg args: Any?) = dispatch(Log.DEBUG, tag, null, format, args)
        fun debug(format: String, vararg args: Any?) = dispatch(Log.DEBUG, tag, null, format, args)
        fun log(t: Throwable?, format: String, vararg args: Any?) = dispatch(Log.DEBUG, tag, t, format, args)
        fun d(format: String, vararg args: Any?) = dispatch(Log.DEBUG, tag, null, format, args)
        fun i(format: String, vararg args: Any?) = dispatch(Log.INFO, tag, null, format, args)
        fun w(format: String, vararg args: Any?) = dispatch(Log.WARN, tag, null, format, args)
        fun warn(format: String, vararg args: Any?) = dispatch(Log.WARN, tag, null, format, args)
        fun e(format: String, vararg args: Any?) = dispatch(Log.ERROR, tag, null, format, args)
        fun e(t: Throwable?, format: String, vararg args: Any?) = dispatch(Log.ERROR, tag, t, format, args)
        fun error(t: Throwable?, format: String, vararg args: Any?) = dispatch(Log.ERROR, tag, t, format, args)
        fun w(t: Throwable?, format: String, vararg args: Any?) = dispatch(Log.WARN, tag, t, format, args)
    }
}
