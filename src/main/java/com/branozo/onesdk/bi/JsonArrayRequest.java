package com.branozo.onesdk.bi;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley POST request that sends a list of JSON object strings as one JSON array. On success it
 * hands the listener the same strings it sent, not anything from the response body. Strings that
 * fail to parse as JSON objects are printed and left out of the body, but they still appear in the
 * array delivered to the listener.
 */
class JsonArrayRequest extends Request<String[]> {
    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    private Response.Listener<String[]> listener;
    private List<String> jsonItems;

    public JsonArrayRequest(String url, List<String> jsonList,
                            Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        jsonItems = jsonList;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(String[] response) {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        JSONArray jsonArray = new JSONArray();
        for (String json : jsonItems) {
            try {
                jsonArray.put(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String jsonPayload = jsonArray.toString();

        // getBytes uses the platform default charset, which on Android is UTF-8, matching the
        // charset declared in CONTENT_TYPE.
        return !TextUtils.isEmpty(jsonPayload) ? jsonPayload.getBytes() : null;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected Response<String[]> parseNetworkResponse(NetworkResponse response) {
        // The response body is ignored and only its cache headers are kept; the result is the
        // submitted list as an array, in the original order.
        return Response.success(jsonItems.toArray(new String[0]),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
