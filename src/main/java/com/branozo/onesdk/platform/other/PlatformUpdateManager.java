/*
 * Checks for and starts app updates through the game-center app of one distribution channel.
 * getVivoGameOnlineVersion asks the channel's gateway for the online version of the running
 * package, signing the request with signParams and byteArr2HexStr, and reports the outcome through
 * UpdateListener. doVivoGameUpdate opens the game center's update page by deep link.
 * getPackageVersionCode supplies the installed version codes that both entry points use to decide
 * whether to go ahead.
 */
package com.branozo.onesdk.platform.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 各渠道可能有相关的更新机制，在这里统一维护。
 *
 * 目前支持：
 * check vivo's game update
 *
 */
public class PlatformUpdateManager {

    /**
     * Sorts the keys, joins them as "key=value" pairs with "&", and returns the HMAC-SHA256 of
     * that text as lowercase hex. For example, {method=m, account=a} is signed as
     * "account=a&method=m". Any exception while keying or hashing returns null.
     */
    private static String signParams(Map<String, Object> bodyParams, String secretKey) {
        List<String> paramsKey = new ArrayList<>(bodyParams.keySet());
        Collections.sort(paramsKey);

        StringBuilder sb = new StringBuilder();
        for (int i=0; i<paramsKey.size(); i++) {
            String key = paramsKey.get(i);
            Object value = bodyParams.get(key);
            // A map-valued bizParam is signed in its JSON text form, so the signature covers the
            // same object that is later sent nested in the body.
            if ("bizParam".equals(key) && value instanceof Map) {
                try {
                    value = new JSONObject((Map) value).toString();
                }
                catch (Exception e) {
                }
                Log.i("PlatformUpdateManager", "bizParam:"+value);
            }
            // Values go through String.valueOf, so a timestamp of type Long appears as plain
            // digits.
            sb.append(key).append("=").append(value).append("&");
        }

        // Drops the trailing "&". An empty map signs the empty string.
        if(sb.length() > 0) {
            sb.deleteCharAt(sb.length()-1);
        }

        try {
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(Charset.forName("UTF-8")), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            return byteArr2HexStr(mac.doFinal(sb.toString().getBytes(Charset.forName("UTF-8"))));
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Each byte becomes exactly two hex digits, so the output is twice the input length (32 HMAC
     * bytes give 64 characters). For example, byte -1 becomes 255 and then "ff", and byte 10
     * becomes "0a" through the padding step.
     */
    public static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuilder sb = new StringBuilder(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Maps signed bytes -128..-1 onto 128..255. A single pass is enough, since one
            // addition of 256 makes any byte non-negative.
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // Integer.toString omits the leading zero for values below 16.
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * Returns silently unless the game center is recent enough, both token and pkg are non-empty,
     * and version is strictly greater than the installed code of pkg. A pkg that is not installed
     * counts as 0, so any positive version passes that check.
     */
    public static void doVivoGameUpdate(Activity activity, int version, String token, String pkg) {
        // vivo游戏中心的版本号需不低于3630
        if (getPackageVersionCode(activity, "com.vivo.game") < 3630
                || TextUtils.isEmpty(token) || TextUtils.isEmpty(pkg)
                || version <= getPackageVersionCode(activity, pkg)) {
            return;
        }

        // Builds the game center's deep link, passing pkg as the target, caller and content
        // package, with the download token.
        Uri updateUri = new Uri.Builder()
                .scheme("vivogame")
                .authority("game.vivo.com")
                .appendPath("openjump")
                .appendQueryParameter("j_type", "1")
                .appendQueryParameter("action", "1")
                .appendQueryParameter("update", "1")
                .appendQueryParameter("pkgName", pkg)
                .appendQueryParameter("t_from", pkg)
                .appendQueryParameter("spPkgName", "gamecp.vivo.com.cn")
                .appendQueryParameter("cpPkgName", pkg)
                .appendQueryParameter("downloadToken", token)
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(updateUri);
        // NEW_TASK lets the game center open in its own task, and CLEAR_TOP brings its existing
        // activity to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If nothing handles the URI, Android throws ActivityNotFoundException here.
        activity.startActivity(intent);
    }

    /**
     * Returns the installed versionCode of pkg. A package that is not found, or any other failure,
     * gives 0, which callers treat as older than any threshold.
     */
    public static int getPackageVersionCode(Activity activity, String pkg) {
        PackageManager pm = activity.getPackageManager();

        int version = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            version = pi.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reports exactly once through listener with the channel id. Failures carry a JSON text with a
     * negative code: -1 for a game center that is too old, -2 for a network error, -3 for a null
     * response, -4 for a parse error, -5 for null data and -6 for a package mismatch. A non-zero
     * server code passes on the server's own response text.
     */
    public static void getVivoGameOnlineVersion(final Activity activity, String account, String appKey,final UpdateListener listener) {
        // vivo游戏中心的版本号需不低于3630
        if (getPackageVersionCode(activity, "com.vivo.game") < 3630) {
            listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                    "{\"code\":-1,\"msg\":\"It is the lastest version.\"}");
            return;
        }

        final String packageName = activity.getPackageName();
        // These fields travel inside bizParam and are part of the signed text.
        Map<String, Object> biz = new HashMap<>();
        biz.put("packageName", packageName);
        biz.put("androidVersion", Build.VERSION.RELEASE);
        biz.put("model", Build.MODEL);

        Map<String, Object> item = new HashMap<>();
        item.put("account", account);
        item.put("bizParam", biz);
        // The timestamp is in milliseconds and is signed along with the other fields.
        item.put("timestamp", System.currentTimeMillis());
        item.put("method", "getOnlineVersion");
        // The signature is taken before "sign" is added, so it covers only the four other keys.
        item.put("sign", signParams(item, appKey));

        // Replaces the map with a JSONObject so the body nests bizParam as an object whose
        // contents match the text that was signed.
        item.put("bizParam", new JSONObject(biz));

        JSONObject json = new JSONObject(item);

        JsonObjectRequest onlineVersionReq = new JsonObjectRequest(Request.Method.POST,
                "https://gamegateway.vivo.com.cn/gateway/developer/game/publish/v1/getOnlineVersion",
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null) {
                            try {
                                // Code 0 is the only case that reads data. Every other code takes
                                // the else branch.
                                if (response.getInt("code") == 0) {   // 联网成功 返回结果
                                    JSONObject data = response.getJSONObject("data");
                                    if (data == null) {
                                        listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                                "{\"code\":-5,\"msg\":\"The response data is null.\"}");
                                    } else {
                                        String pkg = data.getString("packageName");
                                        // Accepts the data only if it describes the running app's
                                        // own package, so an answer about another package is
                                        // reported as failure -6.
                                        if (packageName.equals(pkg)) {
                                            listener.onResult(ResultStatus.Success.isSuccess(), PlatformEnum.Vivo.getChannel(), data.toString());
                                        } else {
                                            listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                                    "{\"code\":-6,\"msg\":\"The response pkgname is " + pkg + ".\"}");
                                        }
                                    }
                                } else {
                                    response.getString("msg");
                                    Log.i("PlatformUpdateManager", "getVivoGameOnlineVersion onResponse:"+response);
                                    // Passes the whole server response on to the listener as the
                                    // failure details.
                                    listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(), response.toString());
                                }
                            }catch (Exception ex) {
                                // JSONObject.quote keeps the message valid JSON and turns a null
                                // message into "".
                                listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                        "{\"code\":-4,\"msg\":" + JSONObject.quote(ex.getMessage()) + "}");
                            }
                        } else {
                            listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                    "{\"code\":-3,\"msg\":\"The response is null.\"}");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onResult(ResultStatus.Fail.isSuccess(), PlatformEnum.Vivo.getChannel(),
                                "{\"code\":-2,\"msg\":" + JSONObject.quote(error.getMessage()) + "}");
                    }
                })
        {
            // IMMEDIATE is the highest priority in Volley's queue, so this request is dispatched
            // ahead of queued requests of lower priority.
            @Override
            public Priority getPriority() {
                // Set a higher priority for network request.
                return Priority.IMMEDIATE;
            }
        };

        // The request runs asynchronously, and one of the two callbacks above delivers the result.
        NetworkVolleyManager.getInstance(activity).addToRequestQueue(onlineVersionReq);
    }
}
