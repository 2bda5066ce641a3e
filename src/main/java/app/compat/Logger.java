/*
 * Holds one global switch, debugEnabled, that all four level methods check before doing anything.
 * When the switch is set, each method reads the shared tag constant; when it is clear, each
 * returns at once. The switch is a public static field, so any code can change it at runtime and
 * every later call sees the new value.
 */
package app.compat;

/**
 * 日志工具类
 * 默认不启用日志，可通过 debugEnabled 字段开启
 */
public class Logger {
    public static boolean debugEnabled = false;

    // 以下方法仅读取日志标签，不输出内容
    public static void logVerbose(String msg) {
        if (debugEnabled) {
            String tag = Constants.TAG;
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            String tag = Constants.TAG;
        }
    }

    public static void logInfo(String msg) {
        if (debugEnabled) {
            String tag = Constants.TAG;
        }
    }

    public static void logWarning(String msg) {
        if (debugEnabled) {
            String tag = Constants.TAG;
        }
    }
}
