/*
 * Formats log messages with the caller's file, line and method and hands them to ChunkedPrinter.
 * Each level wrapper calls printLog, which stops when logging is off, builds tag, message and
 * position through buildLogHeader and formatParams, then passes the text in pieces of at most 4000
 * characters to printByLevel. The static fields enabled, customTag and useClassNameTag are shared
 * state, set through configure or setEnabled and read on every call.
 */
package app.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class Logger {
    public static final String NULL_MESSAGE = "Log with null object";
    public static final String DEFAULT_MESSAGE = "default_message";
    public static final String PARAM_LABEL = "Param";
    public static final String NULL_LITERAL = "null";
    public static final String JAVA_SUFFIX = ".java";
    public static final String DEFAULT_TAG = "TAG";

    /**
     * Logcat的五种类型,分别标记为1,2,3,4,5
     * 以及一些额外的格式化类型可选值是6,7,8
     * VERBOSE=1, DEBUG=2, INFO=3, WARN=4, ERROR=5, ASSERT=6, XML=7, JSON=8;
     */
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    // 额外格式化
    public static final int LEVEL_ASSERT = 6;
    public static final int LEVEL_XML = 7;
    public static final int LEVEL_JSON = 8;

    // 调用栈索引
    public static final int STACK_TRACE_INDEX_5 = 5;
    public static final int STACK_TRACE_INDEX_4 = 4;

    public static String customTag;

    /**
     * 是否启用
     */
    public static boolean enabled;

    /**
     * 是否未配置自定义TAG
     */
    public static boolean useClassNameTag = true; // By default, use the class name as tag

    /**
     * 配置日志输出
     */
    public static void configure(boolean enabledFlag, @Nullable String tag) {
        enabled = enabledFlag;
        customTag = tag;
        // An empty or null tag keeps per-call tags; any other tag later overrides every classTag
        // in buildLogHeader.
        useClassNameTag = TextUtils.isEmpty(customTag);
    }

    public static void setEnabled(boolean enabledFlag) {
        enabled = enabledFlag;
    }

    /**
     * 内部通用方法
     */
    public static void printLog(int logLevel, String classTag, String... msg) {
        // enabled starts false, so nothing is formatted until configure or setEnabled turns it on.
        if (!enabled) {
            return;
        }
        // With no message the tag itself becomes the message, so formatParams always gets at least
        // one element on this path.
        if (msg.length == 0) {
            msg = new String[]{classTag};
        }
        String[] strings = buildLogHeader(STACK_TRACE_INDEX_5, classTag, msg);
        String tag = strings[0];
        String mstr = strings[1];
        String position = strings[2];
        // Levels 7 and 8 (XML and JSON) fall into default and print nothing.
        switch (logLevel) {
            case LEVEL_VERBOSE:
            case LEVEL_DEBUG:
            case LEVEL_INFO:
            case LEVEL_WARN:
            case LEVEL_ERROR:
            case LEVEL_ASSERT:
                ChunkedPrinter.printChunked(logLevel, tag, position + mstr);
                break;
            default:
                break;
        }
    }

    /**
     * 内部方法,用于处理参数构建日志头部信息
     */
    public static String[] buildLogHeader(int level, String classTag, String... msg) {
        // Index 5 is a fixed depth below the getStackTrace call, passing buildLogHeader, printLog
        // and one level wrapper; calling printLog or buildLogHeader from elsewhere shifts which
        // frame is reported.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[level];
        String className = stackTraceElement.getClassName();
        // Example: app.ad.Foo$Inner becomes Foo$Inner.java, then the $ check cuts it to Foo.java,
        // so inner and anonymous classes report their outer file.
        String[] classNameArr = className.split("\\.");
        if (classNameArr.length > 0) {
            className = classNameArr[classNameArr.length - 1] + JAVA_SUFFIX;
        }
        if (className.contains("$")) {
            className = className.split("\\$")[0] + JAVA_SUFFIX;
        }
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        // StackTraceElement gives a negative line number when the line is unknown; it is shown as
        // 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }
        // A null classTag falls back to the file name; with per-call tags an empty result becomes
        // "TAG"; once a custom tag is configured it replaces whatever was passed, so verbose("x")
        // logs under it instead of "demoad".
        String tag = (classTag == null ? className : classTag);
        if (useClassNameTag && TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        } else if (!useClassNameTag) {
            tag = Logger.customTag;
        }
        String mstr = msg == null ? NULL_MESSAGE : formatParams(msg);
        // The prefix reads like "[ (Foo.java:42)#onCreate ] " and printLog places it before the
        // message.
        String pattern = "[ (" + className + ":" + lineNumber + ")#" + methodName + " ] ";
        return new String[]{tag, mstr, pattern};
    }

    /**
     * 格式化参数内容
     */
    public static String formatParams(String... args) {
        // Several arguments go one per line after a leading newline, e.g. ("a", null) gives
        // "\nParam[0] = a\nParam[1] = null\n"; a single argument is returned alone, null shown as
        // "null".
        if (args.length > 1) {
            StringBuilder builder = new StringBuilder("\n");
            for (int i = 0; i < args.length; i++) {
                Object obj = args[i];
                if (obj == null) {
                    builder.append(PARAM_LABEL).append("[").append(i).append("]").append(" = ");
                    builder.append(NULL_LITERAL).append("\n");
                } else {
                    builder.append(PARAM_LABEL).append("[").append(i).append("]").append(" = ");
                    builder.append(obj.toString()).append("\n");
                }

            }
            return builder.toString();
        } else {
            Object obj = args[0];
            return obj != null ? obj.toString() : NULL_LITERAL;
        }
    }


    /**
     * VERBOSE
     */

    public static void verbose(String msg) {
        // Each wrapper calls printLog directly, keeping the stack depth buildLogHeader expects,
        // and passes AdConstants.LOG_TAG or the given classTag.
        printLog(LEVEL_VERBOSE, AdConstants.LOG_TAG, msg);
    }

    public static void verboseTag(String classTag, String... msg) {
        printLog(LEVEL_VERBOSE, classTag, msg);
    }

    public static void verboseDefault() {
        printLog(LEVEL_VERBOSE, AdConstants.LOG_TAG, DEFAULT_MESSAGE);
    }


    /**
     * DEBUG
     */

    public static void debug(String msg) {
        printLog(LEVEL_DEBUG, AdConstants.LOG_TAG, msg);
    }

    public static void debugTag(String classTag, String... msg) {
        printLog(LEVEL_DEBUG, classTag, msg);
    }

    public static void debugDefault() {
        printLog(LEVEL_DEBUG, AdConstants.LOG_TAG, DEFAULT_MESSAGE);
    }

    /**
     * INFO
     */
    public static void info(String msg) {
        printLog(LEVEL_INFO, AdConstants.LOG_TAG, msg);
    }

    public static void infoTag(String classTag, String... msg) {
        printLog(LEVEL_INFO, classTag, msg);
    }

    public static void infoDefault() {
        printLog(LEVEL_INFO, AdConstants.LOG_TAG, DEFAULT_MESSAGE);
    }

    /**
     * WARN
     */

    public static void warn(String msg) {
        printLog(LEVEL_WARN, AdConstants.LOG_TAG, msg);
    }

    public static void warnTag(String classTag, String... msg) {
        printLog(LEVEL_WARN, classTag, msg);
    }

    public static void warnDefault() {
        printLog(LEVEL_WARN, AdConstants.LOG_TAG, DEFAULT_MESSAGE);
    }

    /**
     * ERROR
     */

    public static void error(String msg) {
        printLog(LEVEL_ERROR, AdConstants.LOG_TAG, msg);
    }

    public static void errorTag(String classTag, String... msg) {
        printLog(LEVEL_ERROR, classTag, msg);
    }

    public static void errorDefault() {
        printLog(LEVEL_ERROR, AdConstants.LOG_TAG, DEFAULT_MESSAGE);
    }

    /**
     * 按固定长度分段处理长日志
     */
    public static class ChunkedPrinter {
        public static final int MAX_CHUNK_LENGTH = 4000;

        public static void printChunked(int logLevel, String tag, String msg) {
            int msgLength = msg.length();
            // Example: 9000 characters give chunkCount 2, so 0–4000 and 4000–8000 go out in the
            // loop and 8000–9000 after it; an exact multiple such as 8000 ends with an empty final
            // piece.
            int chunkCount = msgLength / MAX_CHUNK_LENGTH;
            if (chunkCount > 0) {
                int start = 0;
                for (int i = 0; i < chunkCount; i++) {
                    int end = start + MAX_CHUNK_LENGTH;
                    String subString = msg.substring(start, end);
                    printByLevel(logLevel, tag, subString);
                    start = end;
                }
                // 最后一个片段
                printByLevel(logLevel, tag, msg.substring(start, msgLength));
            } else {
                printByLevel(logLevel, tag, msg);
            }
        }

        /**
         * 按level分发,各级别均不实际输出
         */
        public static void printByLevel(int level, String tag, String msg) {
            switch (level) {
                case LEVEL_VERBOSE:
                    break;
                case LEVEL_DEBUG:
                    break;
                case LEVEL_INFO:
                    break;
                case LEVEL_WARN:
                    break;
                case LEVEL_ERROR:
                    break;
                case LEVEL_ASSERT:
                    break;
                default:
                    break;
            }
        }
    }
}
