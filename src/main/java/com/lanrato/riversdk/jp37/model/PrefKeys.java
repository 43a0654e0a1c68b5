/*
 * Preference key names for each platform's bind status, nick name and account id, plus a first
 * migrate-code login flag and the agreement state.
 */
package com.lanrato.riversdk.jp37.model;

import com.lanrato.riversdk.core.model.BasePrefKeys;

public class PrefKeys extends BasePrefKeys {
    public static final String KEY_FB_BIND_STATUS="PREF_IS_BIND_FB";
    public static final String KEY_FB_NAME="PREF_FB_NAME";
    /**
     * facebook 绑定的uid
     */
    public static final String KEY_FB_ACCOUNT="PREF_FB_ACCOUNT";

    public static final String KEY_TW_BIND_STATUS="PREF_IS_BIND_TW";
    public static final String KEY_TW_NAME="PREF_TW_NAME";
    public static final String KEY_TW_ACCOUNT="PREF_TW_ACCOUNT";

    public static final String KEY_GP_BIND_STATUS="PREF_IS_BIND_GP";
    public static final String KEY_GP_NAME="PREF_GP_NAME";
    public static final String KEY_GP_ACCOUNT="PREF_GP_ACCOUNT";

    /**
     * These strings are the stored identifiers, so changing a value would lose whatever was saved
     * under the old name.
     */
    public static final String KEY_FIRST_MIGRATE_LOGIN="PREF_FIRST_MIGRATE_CODE_LOGIN";

    public static final String KEY_AGREEMENT_STATE="PREF_AGREEMENT_STATE";

}
