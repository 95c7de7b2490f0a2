/*
 * Builds the JSON strings the SDK hands out: small state payloads that carry a state code or init
 * state, and a larger client-info object. The client-info object gathers device identifiers, app
 * credentials, stored preference values and the logged-in user's account fields. The static
 * helpers need no instance. buildInfoJson pulls its values from the SdkContext singleton,
 * DeviceUtils, SystemInfo and PrefsStore, so that singleton and its Context must be set before the
 * call. Each builder returns null instead of throwing when a JSONException occurs.
 */
package com.baidu.platform.info;

import android.os.Build;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkContext;
import com.baidu.platform.util.DeviceUtils;
import com.baidu.platform.util.Logger;
import com.baidu.platform.util.PrefsStore;
import com.baidu.platform.util.SystemInfo;
import com.baidu.platformsdk.BDPlatformUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建clientinfo或state信息的类
 */
public final class ClientInfo {
	private Logger logger = Logger.getLogger(ClientInfo.class.getName());
    /**
     * Replaced with a new object on every buildInfoJson call, so it only ever holds the last
     * object built.
     */
    private JSONObject infoJson = null;

    /**
     * Fixed payload with no user fields, always {"state_code":1021}.
     */
    public static String getDefaultStateJson(){
        try {
            JSONObject json = new JSONObject();
            json.put("state_code", 1021);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;    	
    }

    /**
     * Putting a null value removes the key in org.json, so user_id, user_name and user_sessionid
     * never appear in the output; for state 5 the result is just {"state_code":5}.
     */
    public static String getStateJson(int state_code){
        try {
            JSONObject json = new JSONObject();
            json.put("state_code", state_code);
            
            json.put("user_id", null);
            json.put("user_name", null);
            json.put("user_sessionid", null);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Wraps the init state alone, e.g. 2 gives {"init_state":2}.
     */
    public static String getInitStateJson(int init_state){
        try {
            JSONObject json = new JSONObject();
            json.put("init_state", init_state);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public final String buildInfoJson(){
        try {
            infoJson = new JSONObject();
            
            // appId and appKey come from the singleton's appInfo, which must already be populated.
            String appid = SdkContext.getInstance().appInfo.appId;
            String appkey = SdkContext.getInstance().appInfo.appKey;
            String imei = DeviceUtils.getImei();
            
            infoJson.put("version", "1.4.2");
            infoJson.put("", android.os.Build.MODEL);
            infoJson.put("", "android" + android.os.Build.VERSION.RELEASE);
            infoJson.put("osid", android.os.Build.ID);
            
            // gameversion is the host app's versionName; channel is read from shared preferences
            // or falls back as SystemInfo.getChannelId decides.
            infoJson.put("gameversion", SystemInfo.getGameVersion());
            infoJson.put("channel", SystemInfo.getChannelId());
            infoJson.put("connecttype", "");			
            infoJson.put("imei", imei);
            infoJson.put("appid", appid);
            infoJson.put("appkey", appkey);
            // A null value leaves app_secret out of the object; sessionid, the push ids and
            // dkuserid likewise drop out whenever PrefsStore returns null for them.
            infoJson.put("app_secret", null);
            infoJson.put("sessionid", PrefsStore.getStore(SdkContext.getInstance().context).get(""));
            infoJson.put("udid", DeviceUtils.getDeviceId());
            infoJson.put("androidid", DeviceUtils.getAndroidId());
            infoJson.put("ipaddress", SystemInfo.getIpAddress());
            // bdcuid carries the CUID after DeviceUtils' AES and Base64 step, while udid above
            // carries the device id unencrypted.
            String bdCuid = DeviceUtils.getEncryptedCuid(SdkContext.getInstance().context);
            infoJson.put("bdcuid", bdCuid);
            
            infoJson.put("push_channelid", PrefsStore.getStore(SdkContext.getInstance().context).get("push_channelid"));
            infoJson.put("push_userid", PrefsStore.getStore(SdkContext.getInstance().context).get("push_userid"));
            
            // 百度用户信息
            if(SdkContext.getInstance()!=null && SdkContext.getInstance().context!=null){
                // Account fields are added only when a user is logged in; otherwise these keys are
                // absent.
                BDPlatformUser user = BDGameSDK.getLoginUser(SdkContext.getInstance().context);
                if(user!=null){
                	infoJson.put("bduss", user.getBaiduBDUSS());
                	infoJson.put("oauthid", user.getBaiduOAuthUid());
                	infoJson.put("oauthtoken",user.getBaiduOAuthAccessToken());
                    infoJson.put("displayname", user.getDisplayName());
                }
            }
            
            infoJson.put("dkuserid", PrefsStore.getStore(SdkContext.getInstance().context).get("userid"));
            if(SdkContext.getInstance().context!=null){
                // A second login lookup, so username is filled with the same display name as
                // displayname whenever a user exists.
                BDPlatformUser user = BDGameSDK.getLoginUser(SdkContext.getInstance().context);
                if(user!=null){
                    infoJson.put("username", user.getDisplayName());
                }
            }
		return infoJson.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            logger.error(e.toString());
        }
	return null;
    }
}
