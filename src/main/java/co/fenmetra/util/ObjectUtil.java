package co.fenmetra.util;

public class ObjectUtil {

    /**
     * True for text that holds more than blanks.
     */
    public static boolean notNull(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * JSONObject.getString turns a JSON null into the text "null", which counts as no value here.
     */
    public static boolean jsonStringNotNull(String value) {
        return notNull(value) && !"null".equals(value.trim());
    }
}
