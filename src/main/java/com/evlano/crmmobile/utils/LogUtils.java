/*
 * Turns method start, end, error and verbose events into Logs records holding the class, the
 * method, the current time, a level and a description. Each record goes to an AsyncTask so the
 * database insert runs off the calling thread. Every public method swallows its own exceptions, so
 * logging never makes a caller fail. The background task inserts through
 * CRMMobile.applicationDatabase only when the record's level is below zero, and it writes insert
 * failures to the Android log.
 */
package com.evlano.crmmobile.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.database.Entities.Logs;

import java.util.Date;

public class LogUtils {

    public void logStart(String className, String methodName, Object... callParameters){
        try{
            Logs log = new Logs();
            log.ClassName = className;
            log.MethodName = methodName;
            log.Date = new Date();
            log.Level = ConstUtils.KbsLogLevelDebug;
            log.Description = String.format(ConstUtils.KbsLogTagStart, className, methodName);
            new LogAsync(log).execute();
        } catch (Exception e) {
        }
    }

    public void logEnd(String className, String methodName, Object... results){
        try {
            Logs log = new Logs();
            log.ClassName = className;
            log.MethodName = methodName;
            log.Date = new Date();
            log.Level = ConstUtils.KbsLogLevelDebug;
            log.Description = String.format(ConstUtils.KbsLogTagEnd, className, methodName);
            new LogAsync(log).execute();
        } catch (Exception e) {
        }
    }

    /**
     * The message comes from ex.getMessage(), so an exception without one prints "null". A null ex
     * throws here, and the event is dropped silently.
     */
    public void logError(String className, String metodo, Exception ex){
        try{
            Logs log = new Logs();
            log.ClassName = className;
            log.MethodName = metodo;
            log.Date = new Date();
            log.Level = ConstUtils.KbsLogLevelError;
            log.Description = String.format(ConstUtils.KbsLogTagError, className, metodo, ex.getMessage());
            new LogAsync(log).execute();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the others, the description is stored as given rather than formatted, and at the info
     * level.
     */
    public void logVerbose(String className, String metodo, String description, Object... params){
        try{
            Logs log = new Logs();
            log.ClassName = className;
            log.MethodName = metodo;
            log.Date = new Date();
            log.Level = ConstUtils.KbsLogLevelInfo;
            log.Description = description;
            new LogAsync(log).execute();
        } catch (Exception ex) { }
    }

    private class LogAsync extends AsyncTask<Void, Void, Void> {

        Logs log;

        LogAsync(Logs log){
            this.log = log;
        }

        @Override
        protected Void doInBackground(Void... params){
            try{
                if (log.Level < 0){
                    CRMMobile.applicationDatabase.logsDao().insertLog(log);
                }
            }
            catch (Exception e){
                Log.e(ConstUtils.KbsLogTag, e.getMessage());
            }
            return null;
        }
    }
}
