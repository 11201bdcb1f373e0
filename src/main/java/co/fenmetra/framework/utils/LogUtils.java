/*
 * Static log hooks taking a resource id or text, both with empty bodies.
 */
package co.fenmetra.framework.utils;

public class LogUtils {

    public static void log(int resId) {
    }

    public static void log(String content) {
    }
}
