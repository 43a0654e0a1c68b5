/*
 * Looks up resources by name at runtime through getIdentifier in the app's own package. This lets
 * the SDK find layouts, strings and colours without generated R fields. It also pins the font
 * scale of a Resources object.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's package; an unknown name gives id 0 and an empty string.
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /**
     * Id of a view.
     */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // The zero test avoids the exception that context.getString throws for an unknown id.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The colour value itself (ARGB), not its id.
     */
    public static int getColor(Context context, String name) {
        // No zero test here, so an unknown colour name makes getColor throw
        // Resources.NotFoundException.
        return context.getResources().getColor(getId(context, name, "color"));
    }

    /**
     * Keeps the SDK's layouts at the sizes they were drawn for: the system font scale is reset to 1.
     */
    public static Resources forbidFontChange(Context context, Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // The update is skipped when the scale is already 1. The same resources object is
        // returned, so callers can chain the call.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
