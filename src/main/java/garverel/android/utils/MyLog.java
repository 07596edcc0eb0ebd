package garverel.android.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as the text "null" instead of
 * making Log throw.
 */
public class MyLog {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
