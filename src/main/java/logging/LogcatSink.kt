/*
 * Writes log messages to Android logcat, under the given tag or one built from the calling frame's
 * class and method. A throwable's stack trace is appended to the message. Text longer than 4000
 * characters is split at newlines and then into pieces of at most 4000 characters. ASSERT-level
 * messages are never printed.
 */
package logging

import android.os.Build
import android.util.Log
import io.github.aakira.napier.Napier
import java.io.PrintWriter
import java.io.StringWriter
import java.util.regex.Pattern
import kotlin.math.min

/**
 * A log sink that outputs log messages to logcat.
 */
internal class LogcatSink(private val defaultTag: String = "app") : LogSink() {
    companion object {
        private const val MAX_MESSAGE_LENGTH = 4000
        /**
         * Index of the stack frame treated as the caller when a tag is built.
         */
        private const val STACK_DEPTH = 9
        private const val MAX_TAG_LENGTH = 23
    }

    /**
     * Matches trailing numeric suffixes such as $1$2 from anonymous classes.
     */
    private val anonymousClassPattern = Pattern.compile("(\\$\\d+)+$")

    override fun performLog(
        priority: Napier.Level,
        tag: String?,
        throwable: Throwable?,
        message: String?,
    ) {
        val actualTag = tag ?: autoTag(defaultTag)
        val actualMessage = if (message != null) {
            if (throwable == null) message else "$message\n${throwable.stackTraceToString()}"
        } else {
            // With no message and no throwable, nothing is logged.
            if (throwable == null) return
            throwable.stackTraceToString() ?: return
        }

        val length = actualMessage.length
        if (length <= MAX_MESSAGE_LENGTH) {
            if (priority != Napier.Level.ASSERT) Log.println(priority.toAndroidPriority(), actualTag, actualMessage)
            return
        }

        // Each line is printed on its own, cut into pieces of at most 4000 characters, and the
        // newline characters are not printed: a 9000-character line gives pieces of 4000, 4000 and
        // 1000.
        var i = 0
        while (i < length) {
            var newline = actualMessage.indexOf('\n', i)
            newline = if (newline != -1) newline else length
            while (true) {
                val end = min(newline, i + MAX_MESSAGE_LENGTH)
                val part = actualMessage.substring(i, end)
                if (priority.toAndroidPriority() != Log.ASSERT) Log.println(priority.toAndroidPriority(), actualTag, part)
                if (end >= newline) break
                i = end
            }
            i = newline + 1
        }
    }

    private fun Throwable.stackTraceToString(): String {
        val result = StringWriter(256)
        val printWriter = PrintWriter(result, false)
        this.printStackTrace(printWriter)
        printWriter.flush()
        return result.toString()
    }

    /**
     * a.b.Foo$1$2 becomes Foo; below API 24, names longer than 23 characters are cut to 23.
     */
    private fun simplifyClassName(className: String): String {
        var result = className
        val matcher = anonymousClassPattern.matcher(result)
        if (matcher.find()) {
            result = matcher.replaceAll("")
        }
        val lastDotIndex = result.lastIndexOf('.')
        result = result.substring(lastDotIndex + 1)
        if (result.length > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = result.substring(0, MAX_TAG_LENGTH)
        }
        return result
    }

    private fun autoTag(defaultTag: String): String {
        var result = defaultTag
        val stackTrace = Thread.currentThread().stackTrace
        stackTrace?.let {
            // With a stack of nine frames or fewer, defaultTag is kept.
            if (it.size > STACK_DEPTH) {
                val stack = it[STACK_DEPTH]
                result = simplifyClassName(stack.className) + "$" + stack.methodName
            }
        }
        return result
    }

    private fun Napier.Level.toAndroidPriority(): Int = when (this) {
        Napier.Level.VERBOSE -> Log.VERBOSE
        Napier.Level.DEBUG -> Log.DEBUG
        Napier.Level.INFO -> Log.INFO
        Napier.Level.WARNING -> Log.WARN
        Napier.Level.ERROR -> Log.ERROR
        Napier.Level.ASSERT -> Log.ASSERT
    }
}
