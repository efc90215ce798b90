/*
 * Holds the request settings and error-message mapping that the Volley request classes share
 * through the static CRMMobile.volleyUtils. getHeaders, getBodyContentType and getBody are
 * package-private. Those classes call them each time Volley builds a request, so the current
 * CRMMobile token and device fields are read at that moment. getResponseError is public and turns
 * a VolleyError into text for the user: it picks a string resource by error type or pulls a
 * message out of the server reply.
 */
package com.evlano.crmmobile.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.utils.KbsFilterParameters;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyUtils {

    /**
     * Tag for the log calls.
     */
    private String className;

    public VolleyUtils() {
        this.className = this.getClass().getSimpleName();
    }

    public String getResponseError(VolleyError volleyError, Context context) {
        String errorResponse = null;

        try {
            CRMMobile.logUtils.logStart(this.className, "String.getResponseError", volleyError, context);

            // Order matters: NoConnectionError is a subclass of NetworkError, so it must be tested
            // before the NetworkError branch, or it would get the general network message.
            if(volleyError instanceof TimeoutError) {
                errorResponse = context.getResources().getString(R.string.error_network_timeout);
            } else if(volleyError instanceof NoConnectionError) {
                errorResponse = context.getResources().getString(R.string.error_network_missing);
            } else if(volleyError instanceof AuthFailureError) {
                errorResponse = context.getResources().getString(R.string.error_network_authfailure);
            } else if(volleyError instanceof ServerError) {
                // Only statuses 404, 401 and 422 with a body produce a message. Any other status,
                // or a ServerError without a body, leaves errorResponse null, and the method
                // returns null.
                if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    switch(volleyError.networkResponse.statusCode) {
                        case 404:
                        case 401:
                        case 422:
                            String jsonString = new String(volleyError.networkResponse.data);
                            try {
                                JSONObject jsonData = new JSONObject(jsonString);
                                // A body of {"Message":"Not found"} gives Not found. A body
                                // without a Message key, or one that is not JSON, throws, and the
                                // raw body text is used instead.
                                errorResponse = jsonData.getString("Message");
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                                errorResponse = jsonString;
                            }
                            break;
                    }
                }
            } else if(volleyError instanceof NetworkError) {
                errorResponse = context.getResources().getString(R.string.error_network_network);
            } else if(volleyError instanceof ParseError) {
                errorResponse = context.getResources().getString(R.string.error_network_parse);
            } else {
                // Reached by a plain VolleyError, such as the one
                // VolleyLoginRequest.parseNetworkError builds from the reply text, and by a null
                // error, since instanceof is false for null.
                if(volleyError != null) {
                    try {
                        // A message that is null or not JSON throws here, which leads to the
                        // generic message.
                        JSONObject jsonObject = new JSONObject(volleyError.getMessage());
                        // Either key may be missing: it is then read as empty, so a reply with
                        // only "error" shows that value.
                        errorResponse = jsonObject.optString("error_description");
                        String error = jsonObject.optString("error");

                        if(TextUtils.isEmpty(errorResponse)) {
                            if(!TextUtils.isEmpty(error)) {
                                errorResponse = error;
                            } else {
                                errorResponse = context.getResources().getString(R.string.error_network_generic);
                            }
                        }
                    } catch (Exception e) {
                        errorResponse = context.getResources().getString(R.string.error_network_generic);
                    }
                } else {
                    errorResponse = context.getResources().getString(R.string.error_network_generic);
                }
            }
        } catch (Exception e) {
            // If anything above throws, for example because context is null, the error is logged
            // and the method returns whatever errorResponse held, possibly null.
            CRMMobile.logUtils.logError(this.className, "String.getResponseError", e);
        } finally {
            CRMMobile.logUtils.logEnd(this.className, "String.getResponseError", errorResponse);
        }

        return errorResponse;
    }

    Map<String, String> getHeaders() {
        Map<String, String> headers = null;

        try {
            CRMMobile.logUtils.logStart(this.className, "Map<String, String>.getHeaders");

            headers = new HashMap<>();

            // Read at call time, so a token stored after login is sent by later requests; with
            // token type Bearer and token abc, the header is Bearer abc.
            headers.put("Authorization", CRMMobile.userTokenType + " " + CRMMobile.userToken);
            // Matches the value returned by getBodyContentType.
            headers.put("Content-Type", "application/json");

            headers.put("DeviceBrand", CRMMobile.buildBrand);
            headers.put("DeviceManufacturer", CRMMobile.buildManufacturer);
            headers.put("DeviceModel", CRMMobile.buildModel);
            headers.put("DeviceSerial", CRMMobile.buildSerial);
            headers.put("DeviceVersionSdkInt",  Integer.toString(CRMMobile.buildVersionSdkInt));
            // A fixed value sent with every request.
            headers.put("VersionMobile", "1");
        } catch (Exception e) {
            CRMMobile.logUtils.logError(this.className, "Map<String, String>.getHeaders", e);
        } finally {
            CRMMobile.logUtils.logEnd(this.className, "Map<String, String>.getHeaders", headers);
        }

        return headers;
    }

    String getBodyContentType(){
        return "application/json";
    }

    /**
     * Serialises the parameters with a new Gson instance. Null parameters give an empty byte
     * array, so the request has no body content.
     */
    byte[] getBody(KbsFilterParameters kbsFilterParameters){
        String json = "";

        if(kbsFilterParameters != null) {
            Gson gson = new Gson();
            json = gson.toJson(kbsFilterParameters);
        }

        return json.getBytes();
    }

}
