package payment.stats;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceHelper {
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
