package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (an AAR the build cannot put on its class path):
 * only the type, which Glide 3's with(Fragment) overload names. The app passes activities.
 */
public class Fragment {
}
