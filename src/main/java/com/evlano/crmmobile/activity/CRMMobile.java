package com.evlano.crmmobile.activity;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.evlano.crmmobile.database.ApplicationDatabase;
import com.evlano.crmmobile.database.Entities.Modules;
import com.evlano.crmmobile.database.Entities.Users;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.KbsUtils;
import com.evlano.crmmobile.utils.LogUtils;
import com.evlano.crmmobile.utils.NetworkUtils;
import com.evlano.crmmobile.utils.Utils;
import com.evlano.crmmobile.volley.VolleyUtils;

/**
 * The application: holds the shared utilities, the local database and the session of the signed-in
 * user (token, language and enabled modules) for every screen.
 */
public class CRMMobile extends Application {

    //region Utils
    public static LogUtils logUtils = new LogUtils();
    public static AndroidUtils androidUtils = new AndroidUtils();
    public static KbsUtils kbsUtils = new KbsUtils();
    public static NetworkUtils networkUtils = new NetworkUtils();
    public static VolleyUtils volleyUtils = new VolleyUtils();
    public static Utils utils = new Utils();
    //endregion Utils

    //region Database
    public static ApplicationDatabase applicationDatabase;
    //endregion Database

    //region Session
    public static Modules modules;
    public static String userToken;
    public static String userTokenType;
    public static String userLanguage;
    public static boolean isSessionActive;
    //endregion Session

    //region Device
    public static String buildBrand = Build.BRAND;
    public static String buildManufacturer = Build.MANUFACTURER;
    public static String buildModel = Build.MODEL;
    public static String buildSerial = Build.SERIAL;
    public static int buildVersionSdkInt = Build.VERSION.SDK_INT;
    //endregion Device

    /**
     * Makes the given user the one of the session: its token and language are used by every
     * request from here on.
     */
    public static void setUser(Users users, Context context) {
        try {
            logUtils.logStart("CRMMobile", "void.setUser");

            userToken = users.Token;
            userTokenType = users.TokenType;
            userLanguage = users.Language;
        } catch (Exception ex) {
            logUtils.logError("CRMMobile", "void.setUser", ex);
        } finally {
            logUtils.logEnd("CRMMobile", "void.setUser");
        }
    }
}
