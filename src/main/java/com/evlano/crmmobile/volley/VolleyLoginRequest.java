/*
 * Sends a password-grant login as a form body and parses the JSON reply through Volley. getBody
 * builds the form from the username and password, each passed through encode. The class does not
 * override getHeaders or getBodyContentType, so Volley's Request defaults apply instead of the
 * JSON settings from VolleyUtils. A successful reply is parsed into a JSONObject and handed to the
 * listener. On an HTTP error, parseNetworkError replaces the error with a plain VolleyError
 * carrying the raw reply text, which VolleyUtils.getResponseError then reads as JSON for
 * error_description or error.
 */
package com.evlano.crmmobile.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evlano.crmmobile.activity.CRMMobile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class VolleyLoginRequest extends Request<JSONObject> {

    private String className;

    private Response.Listener<JSONObject> listener;
    private String username;
    private String password;

    public VolleyLoginRequest(int method, String url, String username, String password, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.className = this.getClass().getSimpleName();
        this.listener = responseListener;
        this.username = username;
        this.password = password;
    }

    @Override
    public byte[] getBody() {
        // For username a b and password x&y=z, the body is
        // grant_type=password&username=a+b&password=x%26y%3Dz.
        return ("grant_type=password&username=" + encode(username) + "&password=" + encode(password)).getBytes();
    }

    // Form-encodes a body value so characters like '&' or '=' cannot alter the parameters
    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text null before encoding. Java always
            // supports UTF-8, so the catch below does not run in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> networkResponse = null;
        try {
            CRMMobile.logUtils.logStart(this.className, "Response<JSONObject>.parseNetworkResponse", response);
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            CRMMobile.logUtils.logVerbose(this.className, "Response<JSONObject>.parseNetworkResponse", "JsonString", jsonString);

            // An empty or null body gives an empty JSONObject result rather than an error.
            if(!jsonString.equals("") && !jsonString.equals("null")) {
                networkResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                networkResponse = Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // A reply that is not JSON becomes a ParseError for the error listener.
            networkResponse = Response.error(new ParseError(e));
            CRMMobile.logUtils.logError(this.className, "Response<JSONObject>.parseNetworkResponse", e);
        } finally {
            CRMMobile.logUtils.logEnd(this.className, "Response<JSONObject>.parseNetworkResponse", networkResponse);
        }

        return networkResponse;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The replacement is the base VolleyError type, so the subclass (for example ServerError
        // or AuthFailureError) and the response are dropped. getResponseError therefore falls
        // through to its final branch, where the message is parsed as JSON. Without a response
        // body, the original error passes through unchanged.
        return (volleyError.networkResponse != null && volleyError.networkResponse.data != null ? new VolleyError(new String(volleyError.networkResponse.data)) : volleyError);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
