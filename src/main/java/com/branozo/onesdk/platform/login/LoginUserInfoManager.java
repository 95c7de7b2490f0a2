package com.branozo.onesdk.platform.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the logged-in user's id and name to a login extra JSON object.
 */
public class LoginUserInfoManager {

    /** Puts "userId" and "userName" into extra (null values are skipped) and returns it as a string. */
    public static String appendLoginUserInfoJson(JSONObject extra, String userId, String name) {
        try {
            extra.putOpt("userId", userId);
            extra.putOpt("userName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra.toString();
    }
}
