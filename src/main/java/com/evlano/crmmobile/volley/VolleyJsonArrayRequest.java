/*
 * Sends a JSON object body and parses the reply into a JSONArray through Volley. When Volley
 * builds the HTTP request it calls getHeaders, getBodyContentType and getBody; the first two
 * delegate to the shared CRMMobile.volleyUtils. Volley then calls parseNetworkResponse on a worker
 * thread to turn the raw bytes into a JSONArray, and on success calls deliverResponse, which
 * passes the array to the listener on the main thread. Parse failures reach the constructor's
 * error listener as a ParseError.
 */
package com.evlano.crmmobile.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evlano.crmmobile.activity.CRMMobile;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyJsonArrayRequest extends Request<JSONArray> {

    /**
     * Simple class name, used only as the tag for the log calls.
     */
    private String className;

    private Response.Listener<JSONArray> listener;
    private JSONObject jsonObject;

    public VolleyJsonArrayRequest(int method, String url, JSONObject jsonObject, Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.className = this.getClass().getSimpleName();
        this.listener = responseListener;
        this.jsonObject = jsonObject;
    }

    @Override
    public byte[] getBody() {
        // A null jsonObject yields an empty byte array, so the request goes out with no body
        // content.
        String json = "";
        if(jsonObject != null) {
            json = jsonObject.toString();
        }
        return json.getBytes();
    }

    public Map<String, String> getHeaders() {
        return CRMMobile.volleyUtils.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return CRMMobile.volleyUtils.getBodyContentType();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> networkResponse = null;
        try {
            CRMMobile.logUtils.logStart(this.className, "Response<JSONArray>.parseNetworkResponse", response);
            // Decodes the bytes with the charset named in the reply's Content-Type header.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            CRMMobile.logUtils.logVerbose(this.className, "Response<JSONArray>.parseNetworkResponse", "JsonString", jsonString);

            // A blank body or the literal text null counts as an empty result, so the listener
            // gets an empty array rather than an error.
            if(!jsonString.equals("") && !jsonString.equals("null")) {
                networkResponse = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                networkResponse = Response.success(new JSONArray(), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // Any exception, such as a JSONException for a body like {"a":1} that is not an array,
            // becomes a ParseError result, which Volley routes to the error listener instead of
            // deliverResponse.
            networkResponse = Response.error(new ParseError(e));
            CRMMobile.logUtils.logError(this.className, "Response<JSONArray>.parseNetworkResponse", e);
        } finally {
            // Runs on both paths, so the end log shows either the success or the error response.
            CRMMobile.logUtils.logEnd(this.className, "Response<JSONArray>.parseNetworkResponse", networkResponse);
        }

        return networkResponse;
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }
}
