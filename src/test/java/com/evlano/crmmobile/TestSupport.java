package com.evlano.crmmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.evlano.crmmobile.activity.LoginActivity;

import crmstub.CrmWebApiStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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

    /**
     * Signs in through LoginActivity as a user does and returns the intent it starts (HomeActivity).
     */
    public static Intent signIn(String username, String password) {
        startStub();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.login_button_login);
        waitFor(button::isEnabled);
        ((EditText) login.findViewById(R.id.login_field_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_field_password)).setText(password);
        button.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
