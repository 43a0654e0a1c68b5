/*
 * Resolves the app's resources by name at runtime, looking them up with getIdentifier in the app's
 * own package.
 */
package payment.stats;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceHelper {
    private static int getId(Context context, String name, String type) {
        // Returns 0 when no resource has that name and type. getString then throws
        // Resources.NotFoundException for id 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }
}
