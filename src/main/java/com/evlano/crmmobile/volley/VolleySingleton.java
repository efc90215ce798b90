package com.evlano.crmmobile.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evlano.crmmobile.utils.ConstUtils;

/**
 * The one Volley request queue of the application.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context outlives every screen that queues a request.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(ConstUtils.KbsVolleyQueueTag);
        requestQueue.add(request);
    }
}
