// Stand-in for the Facebook SDK 4.x LoginBehavior (see com.facebook.FacebookSdk).
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only two of the SDK's login behaviors exist; others, such as NATIVE_ONLY and WEB_ONLY, are
     * absent.
     */
    NATIVE_WITH_FALLBACK, WEB_VIEW_ONLY
}
