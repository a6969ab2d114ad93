/*
 * Stores a chosen language code in private shared preferences and returns a Context whose
 * resources use that locale; applySavedLocale reapplies the stored code, while setLanguage saves a
 * new code before applying it. Callers must use the returned Context, because on API 17 and up the
 * change exists only there.
 */
package app.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "language_key";

    public static String getLanguage(Context context) {
        SharedPreferences sharePref = context.getSharedPreferences(
                "com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // Falls back to "en" when no language was saved.
        return sharePref.getString(SELECTED_LANGUAGE, getDefaultLanguage());
    }

    @SuppressLint("ApplySharedPref")
    private static void saveLanguage(Context context, String language) {
        SharedPreferences sharePref = context.getSharedPreferences(
                "com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        // commit writes synchronously, so an immediate getLanguage sees the new value; the
        // annotation silences lint's advice to use apply.
        sharePref.edit().putString(SELECTED_LANGUAGE, language).commit();
    }

    public static Context applySavedLocale(Context context) {
        String language = getLanguage(context);
        return updateLocale(context, language);
    }

    public static Context setLanguage(Context context, String language) {
        saveLanguage(context, language);
        return updateLocale(context, language);
    }

    private static Context updateLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // This also changes the process-wide default locale, not just the returned context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            // Below API 17 the shared Resources are updated in place and the original context is
            // returned.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    private static String getDefaultLanguage() {
        return "en";
    }

}
