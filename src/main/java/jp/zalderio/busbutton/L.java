/*
 * Logging helpers that send errors to Log.e, tagged with the calling class, method and line.
 */
package jp.zalderio.busbutton;

import android.util.Log;

import java.util.regex.Pattern;

public class L {

    public static void d(String message) {
    }

    public static void e(String message) {
        Log.e(getTag(), message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(getTag(), message, throwable);
    }

    private static String getTag() {
        // Index 4 reaches the frame that called e, so getTag must be called directly from e. The
        // tag keeps only the last dot-separated part of the class name, so
        // jp.zalderio.busbutton.Announce becomes Announce.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        String className = ste.getClassName();
        String[] splitTerms = Pattern.compile("[\\.]+").split(className);
        return splitTerms[splitTerms.length - 1] + "#" + ste.getMethodName() + ":" + ste.getLineNumber();
    }

}
