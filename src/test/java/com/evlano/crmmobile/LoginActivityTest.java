/*
 * Starts the login screen under Robolectric and waits for its login button to become enabled. It
 * then checks that the username, password and save-credentials fields are enabled, that the save
 * box is unticked and that the progress bar is gone.
 */
package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlano.crmmobile.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheFormEnabledOnceNoStoredUserIsFound() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.login_field_username);
        EditText password = login.findViewById(R.id.login_field_password);
        CheckBox save = login.findViewById(R.id.login_field_save_credentials);
        Button button = login.findViewById(R.id.login_button_login);

        // Only the button's enabling is awaited, so the other fields are read after the screen has
        // settled rather than at launch.
        TestSupport.waitFor(button::isEnabled);

        assertTrue(username.isEnabled());
        assertTrue(password.isEnabled());
        assertTrue(save.isEnabled());
        assertFalse(save.isChecked());
        assertEquals(View.GONE, login.findViewById(R.id.login_progressbar).getVisibility());
    }
}
