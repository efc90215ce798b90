/*
 * Reports whether the device has an active network. It returns true when ConnectivityManager gives
 * back any active NetworkInfo, without checking whether it is connected, and false when the
 * service is missing or anything throws.
 */
package com.evlano.crmmobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public boolean isNetworkAvailable(Context context) {
        boolean result = false;

        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo != null) {
                    result = true;
                }
            }
        }
        catch (Exception ex){ }

        return result;
    }
}
