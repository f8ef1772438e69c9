/*
 * Stores every value as a String in the private file huozhu, so all values come back as text.
 */
package sybeto.huozhu.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, kept as Strings in one SharedPreferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "huozhu";

    public static void saveData(Context context, String key, Object value) {
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object getData(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null because of the cast. A value saved as 5 reads back
        // as "5".
        return preferences(context).getString(key, (String) defaultValue);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
