package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.activity.DetailCompanyActivity;
import com.evlano.crmmobile.activity.HomeActivity;
import com.evlano.crmmobile.activity.LoginActivity;
import com.evlano.crmmobile.activity.PageCompanyActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in, its refusals, remember me, and logout from every kind of screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * TestSupport.startStub starts the server only while its static field is null, so running it
     * before every test costs nothing after the first.
     */
    @Before
    public void startStub() {
        TestSupport.startStub();
    }

    @Test
    public void signInOpensHome() {
        // Cleared first, so the check below proves this sign-in set the token rather than an
        // earlier test.
        CRMMobile.userToken = null;
        // Leaves the save-credentials box as the form sets it and returns the first activity
        // LoginActivity starts.
        Intent home = TestSupport.signIn("mario", "password1");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(CRMMobile.userToken);
        assertEquals("bearer", CRMMobile.userTokenType);
        assertTrue(CRMMobile.modules.C01);
        assertEquals("ITA", CRMMobile.userLanguage);
    }

    @Test
    public void missingFieldsWrongPasswordAndNoNetworkKeepTheFormUsable() {
        LoginActivity login = form();
        EditText username = login.findViewById(R.id.login_field_username);
        EditText password = login.findViewById(R.id.login_field_password);
        Button button = login.findViewById(R.id.login_button_login);
        // Compared with the resource string, so the test passes whatever the device language.
        String required = login.getString(R.string.error_field_required);

        password.setText("password1");
        button.performClick();
        assertEquals(required, username.getError());
        assertTrue(button.isEnabled()); // no request was started

        username.setText("mario");
        password.setText("");
        button.performClick();
        assertNull(username.getError());
        assertEquals(required, password.getError());
        assertTrue(button.isEnabled());

        password.setText("wrong");
        button.performClick();
        // The button is disabled while the request runs, and waitFor treats its return to enabled
        // as the point where the refusal has been handled.
        assertFalse(button.isEnabled());
        TestSupport.waitFor(button::isEnabled);
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the form must refuse before sending anything, which the next
        // three assertions check.
        shadowOf(cm).setActiveNetworkInfo(null);
        password.setText("password1");
        button.performClick();
        assertEquals(login.getString(R.string.error_network_missing), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsSignInByThemselvesOnTheNextStart() {
        signIn(true);
        String token = CRMMobile.userToken;
        // Clears the session so the checks below can only pass if the next start restores it from
        // the saved credentials.
        CRMMobile.userToken = null;
        CRMMobile.modules = null;

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, CRMMobile.userToken);
        assertTrue(CRMMobile.modules.C01);
    }

    @Test
    public void unsavedCredentialsLeaveTheNextStartOnTheForm() {
        signIn(false);

        LoginActivity next = form();
        assertEquals("", ((EditText) next.findViewById(R.id.login_field_username)).getText().toString());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void logoutFromHomeListAndDetailForgetsTheUserAndReturnsToLogin() {
        List<Class<? extends Activity>> screens = Arrays.asList(HomeActivity.class, PageCompanyActivity.class, DetailCompanyActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Signing in again with save ticked on every pass gives each logout a stored user to
            // delete, which the last assertion checks.
            signIn(true);
            // Only the detail screen reads the extra: the stub's "Borgo Antico Sas".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Kbs_Guid", "edaadeae-4214-4d22-86a2-597e5f5fbedb");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestSupport.waitFor(() -> true); // idles the looper: the options menu is built
            Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
            // Returns true only if the menu handled the logout item.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_main_action_logout, 0));
            TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // Compared exactly: NEW_TASK with CLEAR_TASK drops the signed-in screens from the back
            // stack.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
            assertTrue(activity.isFinishing());
            assertNull(CRMMobile.userToken);
            assertNull(CRMMobile.userTokenType);
            assertNull(CRMMobile.modules);
            // With saved credentials a new LoginActivity would start Home by itself; starting
            // nothing shows they were deleted.
            assertNull(shadowOf(form()).getNextStartedActivity()); // the stored user is gone
        }
    }

    /** Signs mario in through the form, ticking "save credentials" or not, and takes Home's intent off the queue. */
    private static void signIn(boolean save) {
        LoginActivity login = form();
        ((EditText) login.findViewById(R.id.login_field_username)).setText("mario");
        ((EditText) login.findViewById(R.id.login_field_password)).setText("password1");
        ((CheckBox) login.findViewById(R.id.login_field_save_credentials)).setChecked(save);
        // The save-credentials state must be set before the click.
        login.findViewById(R.id.login_button_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new LoginActivity once it has settled on showing the enabled form. */
    private static LoginActivity form() {
        // If the button never becomes enabled, waitFor throws an AssertionError after 15 seconds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitFor(login.findViewById(R.id.login_button_login)::isEnabled);
        return login;
    }
}
