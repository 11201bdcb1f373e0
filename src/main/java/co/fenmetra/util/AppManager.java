package co.fenmetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's session, kept in SharedPreferences so that it survives a restart.
 */
public class AppManager {
    private static final String PREFERENCES = "co.fenmetra.session";
    private final SharedPreferences preferences;

    private AppManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The framework caches SharedPreferences per name, so a new wrapper per call is cheap and
     * always reads the application's current file.
     */
    public static AppManager getInstance(Context context) {
        return new AppManager(context);
    }

    /**
     * Headers that RunApi sends with every call. The server identifies the user by the userId
     * field of the form, so no header is added.
     */
    public static Map<String, String> getHeaders(Context context) {
        return new HashMap<String, String>();
    }

    public boolean getLoginStatus() {
        return preferences.getBoolean("loginStatus", false);
    }

    public void setLoginStatus(boolean loginStatus) {
        preferences.edit().putBoolean("loginStatus", loginStatus).apply();
    }

    public String getUserId() {
        return preferences.getString("userId", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public String getProfileName() {
        return preferences.getString("profileName", "");
    }

    public void setProfileName(String profileName) {
        preferences.edit().putString("profileName", profileName).apply();
    }

    public String getProfileEmail() {
        return preferences.getString("profileEmail", "");
    }

    public void setProfileEmail(String profileEmail) {
        preferences.edit().putString("profileEmail", profileEmail).apply();
    }

    public String getProfileMobile() {
        return preferences.getString("profileMobile", "");
    }

    public void setProfileMobile(String profileMobile) {
        preferences.edit().putString("profileMobile", profileMobile).apply();
    }
}
