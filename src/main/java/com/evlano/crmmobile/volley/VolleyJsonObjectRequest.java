/*
 * Sends a KbsFilterParameters object, serialised by Gson, as a JSON body and parses the reply into
 * a JSONObject through Volley. Headers, content type and body bytes all come from the shared
 * CRMMobile.volleyUtils, so a change there applies to every request class that delegates to it.
 * Volley calls parseNetworkResponse on a worker thread. If that returns success, Volley calls
 * deliverResponse on the main thread with the parsed object.
 */
package com.evlano.crmmobile.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.utils.KbsFilterParameters;

import java.util.Map;

import org.json.JSONObject;

public class VolleyJsonObjectRequest extends Request<JSONObject> {

    /**
     * Tag for the log calls.
     */
    private String className;

    private Response.Listener<JSONObject> listener;
    /**
     * May be null, in which case VolleyUtils.getBody sends an empty body.
     */
    private KbsFilterParameters kbsFilterParameters;

    public VolleyJsonObjectRequest(int method, String url, KbsFilterParameters kbsFilterParameters, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.className = this.getClass().getSimpleName();
        this.listener = responseListener;
        this.kbsFilterParameters = kbsFilterParameters;
    }

    public Map<String, String> getHeaders() {
        return CRMMobile.volleyUtils.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return CRMMobile.volleyUtils.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        return CRMMobile.volleyUtils.getBody(kbsFilterParameters);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> networkResponse = null;
        try {
            CRMMobile.logUtils.logStart(this.className, "Response<JSONObject>.parseNetworkResponse", response);
            // The charset comes from the Content-Type header of the reply.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            CRMMobile.logUtils.logVerbose(this.className, "Response<JSONObject>.parseNetworkResponse", "JsonString", jsonString);

            // An empty body or the text null becomes an empty JSONObject, so callers get {}
            // instead of a parse error.
            if(!jsonString.equals("") && !jsonString.equals("null")) {
                networkResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                networkResponse = Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            // A malformed body, or a JSON array where an object is expected, throws and ends up
            // here as a ParseError sent to the error listener.
            networkResponse = Response.error(new ParseError(e));
            CRMMobile.logUtils.logError(this.className, "Response<JSONObject>.parseNetworkResponse", e);
        } finally {
            CRMMobile.logUtils.logEnd(this.className, "Response<JSONObject>.parseNetworkResponse", networkResponse);
        }

        return networkResponse;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Called by Volley only when parseNetworkResponse returned a success.
        listener.onResponse(response);
    }
}
