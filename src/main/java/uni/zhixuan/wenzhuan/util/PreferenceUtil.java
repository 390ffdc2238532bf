/*
 * Reads and writes string entries of one private preferences file, fetched through the given
 * context on each call; writes use apply, so they are in memory at once and reach disk later.
 */
package uni.zhixuan.wenzhuan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's shared preferences (the token, the user id, eCPMs).
 */
public class PreferenceUtil {
    private static final String NAME = "wenzhuan";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent; the tests read "token" with "" to mean there is
     * no session.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
