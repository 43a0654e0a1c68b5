/*
 * Turns the SDK's language id into a Locale and applies it. The Context version reads the id from
 * LaunchTracker, updates that context's resources and returns a context built on the new
 * configuration. The String version builds a Locale from a language and a region tag and applies
 * it to the application context. Both change the JVM-wide default locale, so later calls to
 * Locale.getDefault see the new value.
 */
package com.lanrato.riversdk.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.LaunchTracker;

import java.util.Locale;

/**
 * The SDK's language ids: 0 the device's own, 1 English, 2 Japanese, 3 Korean, 4 traditional
 * Chinese, 5 simplified Chinese. Any other id keeps the device's language.
 */
public class LocaleUtils {
    /**
     * Indexed by language id; slot 0 is never read, because toLocale only indexes ids 1 to 5.
     */
    private static final Locale[] LOCALES = {null, Locale.US, Locale.JAPAN, Locale.KOREA, Locale.TAIWAN, Locale.CHINA};

    private static Locale toLocale(int language) {
        // Id 3 gives Locale.KOREA. Ids 0, -1 or 6 give whatever the default is at call time, which
        // is the changed value once applyLocale has run.
        return language > 0 && language < LOCALES.length ? LOCALES[language] : Locale.getDefault();
    }

    public static Configuration createConfiguration(Context context, int language) {
        // Copies the current configuration, so its other settings are kept and the resources' own
        // object is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return configuration;
    }

    /**
     * Puts the language chosen in LaunchTracker on the context's resources and returns a context
     * with it; with no language chosen the context comes back as it is.
     */
    public static Context applyLocale(Context context) {
        int language = LaunchTracker.getInstance().getLanguage();
        if (language == 0) {
            return context;
        }
        Configuration configuration = createConfiguration(context, language);
        Locale.setDefault(configuration.locale);
        // The resources are updated in place and a new context is also returned, so both the given
        // context and the returned one use the language.
        update(context.getResources(), configuration);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Makes the locale the default and puts it on the application's resources.
     *
     * @param localeTag such as "ja_JP" or "ja-JP"
     */
    public static void applyLocale(String language, String localeTag) {
        // Splits on "-" or "_": "ja_JP" gives region "JP", while "ja" or an empty tag gives region
        // "". The language itself always comes from the language argument, never from the tag.
        String[] parts = TextUtils.isEmpty(localeTag) ? new String[0] : localeTag.split("[-_]");
        Locale locale = new Locale(language, parts.length > 1 ? parts[1] : "");
        Locale.setDefault(locale);
        Context context = RiverSDKApplicationProxy.getContext();
        // With no application context, only the default locale changes.
        if (context != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            update(context.getResources(), configuration);
        }
    }

    private static void update(Resources resources, Configuration configuration) {
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
