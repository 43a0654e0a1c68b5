/*
 * Holder of the token server's login fields. All fields are strings defaulting to empty, except
 * bind_list, whose default is the text of an empty JSON array.
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login data returned by the token server. toString() gives the JSON that a user plugin reports
 * with code 2 and that RSDKPlatform reads back into a UserInfo.
 */
public class LoginCallbackDataInfo {
    public String pid_prefix = "";
    public String pid = "";
    public String user_type = "";
    public String third_userid = "";
    public String custom_data = "";
    public String rsdk_sign = "";
    public String rsdk_login_time = "";
    public String ext_info = "";
    /**
     * Kept as a string, so toString puts it into the JSON as the text [] and not as an array.
     */
    public String bind_list = "[]";

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("pid_prefix", pid_prefix);
            json.put("pid", pid);
            json.put("user_type", user_type);
            json.put("third_userid", third_userid);
            json.put("custom_data", custom_data);
            json.put("rsdk_sign", rsdk_sign);
            json.put("rsdk_login_time", rsdk_login_time);
            json.put("ext_info", ext_info);
            json.put("bind_list", bind_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
