package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (an AAR the build cannot put on its class
 * path): only the type, which Glide 3's with(FragmentActivity) overload names.
 */
public class FragmentActivity extends Activity {
}
