package com.evlano.crmmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import crmstub.CrmWebApiStub;

import java.util.function.BooleanSupplier;

/**
 * Starts the CRM web API stand-in once per class loader, on a free port, and points the app's
 * base address at it before ConstUtils is first read. Waits run the main looper, where Volley
 * and AsyncTask deliver.
 */
public final class TestSupport {

    private static CrmWebApiStub stub;

    private TestSupport() {
    }

    public static synchronized void startStub() {
        if (stub == null) {
            stub = CrmWebApiStub.start(0);
            System.setProperty("KbsUrlWebApiShort", "http://127.0.0.1:" + stub.port() + "/CRM.WebApi/");
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
