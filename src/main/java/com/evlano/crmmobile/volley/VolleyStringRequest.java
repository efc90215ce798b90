/*
 * Sends a KbsFilterParameters body, serialised by Gson, and returns the reply as plain text
 * through Volley. Headers, content type and body come from CRMMobile.volleyUtils, as in the JSON
 * request classes. parseNetworkResponse does no JSON parsing: it decodes the bytes and delivers
 * the string as it is. Volley runs that parsing on a worker thread and calls deliverResponse on
 * the main thread.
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

public class VolleyStringRequest extends Request<String> {

    private String className;

    private Response.Listener<String> listener;
    /**
     * Null sends an empty body.
     */
    private KbsFilterParameters kbsFilterParameters;

    public VolleyStringRequest(int method, String url, KbsFilterParameters kbsFilterParameters, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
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
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> networkResponse = null;
        try {
            CRMMobile.logUtils.logStart(this.className, "Response<String>.parseNetworkResponse", response);
            // Decoded with the charset from the Content-Type header; despite the name, the
            // variable holds the raw text whatever the body contains.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            CRMMobile.logUtils.logVerbose(this.className, "Response<String>.parseNetworkResponse", "JsonString", jsonString);

            // Unlike the JSON requests, an empty body is delivered as an empty string, and the
            // text null is delivered unchanged rather than replaced.
            networkResponse = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Only decoding or header-parsing failures can reach here, since no JSON is parsed.
            networkResponse = Response.error(new ParseError(e));
            CRMMobile.logUtils.logError(this.className, "Response<String>.parseNetworkResponse", e);
        } finally {
            CRMMobile.logUtils.logEnd(this.className, "Response<String>.parseNetworkResponse", networkResponse);
        }

        return networkResponse;
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
