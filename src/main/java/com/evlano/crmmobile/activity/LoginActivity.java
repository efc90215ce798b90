/*
 * Runs the sign-in screen. On launch it builds the Room database, locks the form and watches the
 * stored users. If the first stored user has both a token and a token type, it goes straight to
 * fetching the module flags; otherwise it unlocks the form for manual login. A login tap checks
 * the network and the fields, then AuthenticationLoginTask posts the credentials through the
 * Volley queue. Its success listener parses the reply with manageLoginResponse, optionally saves
 * the user with InsertUserAsync and starts ModulesTask, whose success listener fills
 * CRMMobile.modules and opens HomeActivity. State is shared through static members of CRMMobile
 * and through the two task fields that stopAuthentication cancels on destroy.
 */
package com.evlano.crmmobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.database.ApplicationDatabase;
import com.evlano.crmmobile.database.Entities.Modules;
import com.evlano.crmmobile.database.Entities.Users;
import com.evlano.crmmobile.volley.VolleyJsonObjectRequest;
import com.evlano.crmmobile.volley.VolleyLoginRequest;
import com.evlano.crmmobile.volley.VolleySingleton;
import com.evlano.crmmobile.volley.VolleyUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The inner tasks and their listeners are non-static, so they reach this instance's views, context
 * and task fields directly.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CheckBox saveCredentialsCheckbox;
    private Button loginButton;
    // LiveData
    private LiveData<List<Users>> usersLiveData;
    // Utility
    String activity;
    /**
     * Set to this activity in onCreate; the tasks pass it to VolleySingleton.getInstance, and the
     * listeners use it for toasts and for error text.
     */
    private Context context;
    /**
     * Shown while the form is locked and hidden while it is editable; setFieldEnabled is the only
     * place that changes its visibility.
     */
    private ProgressBar progressBar;
    // AsyncTask
    private AuthenticationLoginTask authenticationLoginTask;
    /**
     * Kept, like authenticationLoginTask, so that stopAuthentication can cancel it and the Volley
     * request it queued.
     */
    private ModulesTask modulesTask;
    /**
     * Uses getClass() on this instance, so log entries carry the runtime class name; the listener
     * callbacks inside the inner tasks also log under this name, not the task's own.
     */
    private String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The session flag and the Room database are set before super.onCreate and
            // setContentView, so CRMMobile.applicationDatabase exists when usersDao() is called
            // below. Each onCreate builds a new database object and replaces the static field.
            CRMMobile.logUtils.logStart(className, "void.onCreate");
            // Initialization Session
            CRMMobile.isSessionActive = true;

            // Initialization Database
            CRMMobile.applicationDatabase = Room.databaseBuilder(getApplicationContext(), ApplicationDatabase.class, "CRM.Mobile.db").build();
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Database Name", "CRM.Mobile.db");

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            // Used only as a value in the log.
            activity = getLocalClassName();
            context = this;
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Activity", activity);

            // Initialization component Xml
            progressBar = findViewById(R.id.login_progressbar);

            usernameEditText = findViewById(R.id.login_field_username);
            passwordEditText = findViewById(R.id.login_field_password);
            saveCredentialsCheckbox = findViewById(R.id.login_field_save_credentials);

            loginButton = findViewById(R.id.login_button_login);
            if (loginButton != null) {
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The network check runs on every tap, so a device that has gone offline
                        // since the screen opened gets a short toast and no task starts.
                        if (CRMMobile.networkUtils.isNetworkAvailable(context)) {
                            login();
                        } else
                            CRMMobile.androidUtils.toastShort(context, getString(R.string.error_network_missing));
                    }
                });
            }
            // Locks the form and shows the progress bar until the users observer chooses between
            // resuming a stored session and manual login, so no login can be started while that
            // check is pending.
            setFieldEnabled(false);

            // Room runs the LiveData query off the main thread and pushes each result to the
            // observer; using this activity as owner ties the subscription to its lifecycle.
            usersLiveData = CRMMobile.applicationDatabase.usersDao().getUsers();
            usersLiveData.observe(this, new Observer<List<Users>>() {
                @Override
                public void onChanged(List<Users> users) {
                    CRMMobile.logUtils.logVerbose(className, "void.onCreate", "LiveData.Users", users);
                    // Only the first row is used. A null list, an empty list, or a first user
                    // lacking the token or token type all end the same way: the form is unlocked
                    // for manual login, which also removes this observer.
                    if (users != null) {
                        if (users.size() > 0) {
                            CRMMobile.setUser(users.get(0), context);
                            // Reads the token pair from CRMMobile after setUser; when both are
                            // non-empty, login is skipped and only the module flags are fetched.
                            // On this path the observer stays attached until setFieldEnabled(true)
                            // runs.
                            if (!TextUtils.isEmpty(CRMMobile.userToken) && !TextUtils.isEmpty(CRMMobile.userTokenType)) {
                                // A new ModulesTask is created each time, because an AsyncTask
                                // instance can be executed only once.
                                modulesTask = new ModulesTask();
                                modulesTask.execute();
                            } else {
                                setFieldEnabled(true);
                            }
                        } else {
                            setFieldEnabled(true);
                        }
                    } else {
                        setFieldEnabled(true);
                    }
                }
            });

        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.onCreate", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            CRMMobile.logUtils.logStart(className, "void.onDestroy");

            // Cancelling before super.onDestroy stops queued requests whose listeners would
            // otherwise touch this activity's views after it is gone.
            stopAuthentication();

            super.onDestroy();
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.onDestroy", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onDestroy");
        }
    }

    /**
     * Validates the two fields on the UI thread and starts AuthenticationLoginTask only when both
     * are non-empty; a validation failure sends nothing over the network.
     */
    private void login() {
        try {
            CRMMobile.logUtils.logStart(className, "void.login");

            // Reset errors.
            usernameEditText.setError(null);
            // Clearing both errors first keeps a message from an earlier failed attempt from
            // lingering once the field is filled.
            passwordEditText.setError(null);

            // Store values at the time of the login attempt.
            String tmpUsername = usernameEditText.getText().toString();
            // The values are captured here and handed to the task, so the credentials sent are the
            // ones present at the moment of the tap.
            String tmpPassword = passwordEditText.getText().toString();

            CRMMobile.logUtils.logVerbose(className, "void.login", "UserName", tmpUsername);
            // Only a mask string is logged in place of the password.
            CRMMobile.logUtils.logVerbose(className, "void.login", "Password", "********");

            boolean cancel = false;
            View focusView = null;

            // Check for a valid username, if the user entered one.
            if (TextUtils.isEmpty(tmpUsername)) {
                usernameEditText.setError(getString(R.string.error_field_required));
                focusView = usernameEditText;
                cancel = true;
            }

            // Check for a valid password, if the user entered one.
            if (TextUtils.isEmpty(tmpPassword) && !cancel) {
                // Because of the !cancel guard, only the first empty field is flagged. With both
                // fields empty, the username gets the error and the focus, and the password stays
                // unmarked.
                passwordEditText.setError(getString(R.string.error_field_required));
                focusView = passwordEditText;
                cancel = true;
            }

            if (focusView != null) {
                focusView.requestFocus();
            }

            // Creating the task disables the form in its constructor, so a second tap cannot start
            // a parallel request while this one is pending.
            if (!cancel) {
                authenticationLoginTask = new AuthenticationLoginTask(tmpUsername, tmpPassword);
                authenticationLoginTask.execute();
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.login", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.login");
        }
    }

    /**
     * True enables the inputs and the button, hides the progress bar and detaches the users
     * observer; false disables them and shows the bar.
     */
    private void setFieldEnabled(boolean status) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setFieldEnabled", status);

            usernameEditText.setEnabled(status);
            passwordEditText.setEnabled(status);
            saveCredentialsCheckbox.setEnabled(status);
            loginButton.setEnabled(status);
            // Removing the observers on unlock means a user row written later by InsertUserAsync
            // does not re-trigger onChanged and start an extra ModulesTask.
            if (status) {
                progressBar.setVisibility(View.GONE);
                usersLiveData.removeObservers(this);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.setFieldEnabled", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setFieldEnabled");
        }
    }

    /**
     * Cancels whichever of the two network tasks is held, along with the Volley request it queued,
     * then drops the reference; each block is skipped when its task field is null.
     */
    private void stopAuthentication() {
        try {
            CRMMobile.logUtils.logStart(className, "void.stopAuthentication");

            if (authenticationLoginTask != null) {
                // Cancelling stops only a task whose doInBackground has not run yet, so a request
                // already added to the Volley queue is cancelled too and its listeners are not
                // delivered.
                authenticationLoginTask.cancel(true);
                // The request field is written by doInBackground on a worker thread and read here
                // on the UI thread; volatile makes that write visible. It is still null if cancel
                // came before doInBackground ran.
                if (authenticationLoginTask.volleyLoginRequest != null) authenticationLoginTask.volleyLoginRequest.cancel();
                authenticationLoginTask = null;
            }
            if (modulesTask != null) {
                modulesTask.cancel(true);
                if (modulesTask.volleyJsonObjectRequest != null) modulesTask.volleyJsonObjectRequest.cancel();
                modulesTask = null;
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.stopAuthentication", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.stopAuthentication");
        }
    }

    // User modules
    @SuppressLint("StaticFieldLeak")
    private class ModulesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Here getClass() returns the inner class, so doInBackground logs under the task's own
         * simple name.
         */
        private String classNameInner = getClass().getSimpleName();
        private volatile VolleyJsonObjectRequest volleyJsonObjectRequest;

        /**
         * doInBackground only builds and enqueues the request; the result comes back later through
         * the success() or error() listener, not through onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                String url = ConstUtils.KbsControllerConfigurationGetModules;

                // A GET with no body; success() and error() build new listeners for this request.
                volleyJsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.GET, url, null, success(), error());
                // Volley's DefaultRetryPolicy starts with a 3000 ms timeout and retries up to
                // ConstUtils.KbsTimeoutMaxRetries times. After each attempt it adds the current
                // timeout multiplied by ConstUtils.KbsTimeoutBackOffMult, so a multiplier of 1.0
                // would give 3000 ms and then 6000 ms.
                volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3000, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));

                VolleySingleton.getInstance(context).addToRequestQueue(volleyJsonObjectRequest);
            } catch (Exception e) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", e);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        /**
         * Builds the listener that turns the modules reply into CRMMobile.modules and then moves
         * on to HomeActivity.
         */
        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CRMMobile.logUtils.logStart(className, "userModulesSuccess.onResponse", response);

                        // An empty reply object leads to no navigation and no unlock, so the form
                        // stays locked with the progress bar showing.
                        if (response.length() > 0) {

                            // Both nested objects are read up front. If either key is missing,
                            // getJSONObject throws, the outer catch logs it and goToHome is
                            // skipped.
                            JSONObject tmpModulesCustomerResult = response.getJSONObject("ModulesCustomer");
                            Modules modulesCustomer = new Modules();
                            JSONObject tmpModulesUserResult = response.getJSONObject("ModulesUser");
                            Modules modulesUser = new Modules();

                            // Each flag has its own try, so a missing or non-boolean key becomes
                            // false without touching the others. For example, a ModulesUser object
                            // without HISTORY gives the user HISTORY false while the customer's
                            // HISTORY keeps its parsed value.
                            try {
                                modulesCustomer.FAVORITE = tmpModulesCustomerResult.getBoolean("FAVORITE");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "FAVORITE", modulesCustomer.FAVORITE);
                            } catch (Exception e) {
                                modulesCustomer.FAVORITE = false;
                            }

                            try {
                                modulesUser.FAVORITE = tmpModulesUserResult.getBoolean("FAVORITE");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "FAVORITE", modulesUser.FAVORITE);
                            } catch (Exception e) {
                                modulesUser.FAVORITE = false;
                            }


                            try {
                                modulesCustomer.HISTORY = tmpModulesCustomerResult.getBoolean("HISTORY");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "HISTORY", modulesCustomer.HISTORY);
                            } catch (Exception e) {
                                modulesCustomer.HISTORY = false;
                            }

                            try {
                                modulesUser.HISTORY = tmpModulesUserResult.getBoolean("HISTORY");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "HISTORY", modulesUser.HISTORY);
                            } catch (Exception e) {
                                modulesUser.HISTORY = false;
                            }

                            try {
                                modulesCustomer.C01 = tmpModulesCustomerResult.getBoolean("C01");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C01", modulesCustomer.C01);
                            } catch (Exception e) {
                                modulesCustomer.C01 = false;
                            }

                            try {
                                modulesUser.C01 = tmpModulesUserResult.getBoolean("C01");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C01", modulesUser.C01);
                            } catch (Exception e) {
                                modulesUser.C01 = false;
                            }

                            try {
                                modulesCustomer.C01C = tmpModulesCustomerResult.getBoolean("C01C");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C01C", modulesCustomer.C01C);
                            } catch (Exception e) {
                                modulesCustomer.C01C = false;
                            }

                            try {
                                modulesUser.C01C = tmpModulesUserResult.getBoolean("C01C");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C01C", modulesUser.C01C);
                            } catch (Exception e) {
                                modulesUser.C01C = false;
                            }

                            try {
                                modulesCustomer.C02 = tmpModulesCustomerResult.getBoolean("C02");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C02", modulesCustomer.C02);
                            } catch (Exception e) {
                                modulesCustomer.C02 = false;
                            }

                            try {
                                modulesUser.C02 = tmpModulesUserResult.getBoolean("C02");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C02", modulesUser.C02);
                            } catch (Exception e) {
                                modulesUser.C02 = false;
                            }

                            try {
                                modulesCustomer.C03 = tmpModulesCustomerResult.getBoolean("C03");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C03", modulesCustomer.C03);
                            } catch (Exception e) {
                                modulesCustomer.C03 = false;
                            }

                            try {
                                modulesUser.C03 = tmpModulesUserResult.getBoolean("C03");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C03", modulesUser.C03);
                            } catch (Exception e) {
                                modulesUser.C03 = false;
                            }

                            try {
                                modulesCustomer.C08 = tmpModulesCustomerResult.getBoolean("C08");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C08", modulesCustomer.C08);
                            } catch (Exception e) {
                                modulesCustomer.C08 = false;
                            }

                            try {
                                modulesUser.C08 = tmpModulesUserResult.getBoolean("C08");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C08", modulesUser.C08);
                            } catch (Exception e) {
                                modulesUser.C08 = false;
                            }

                            try {
                                modulesCustomer.C09 = tmpModulesCustomerResult.getBoolean("C09");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C09", modulesCustomer.C09);
                            } catch (Exception e) {
                                modulesCustomer.C09 = false;
                            }

                            try {
                                modulesUser.C09 = tmpModulesUserResult.getBoolean("C09");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C09", modulesUser.C09);
                            } catch (Exception e) {
                                modulesUser.C09 = false;
                            }

                            try {
                                modulesCustomer.C11 = tmpModulesCustomerResult.getBoolean("C11");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C11", modulesCustomer.C11);
                            } catch (Exception e) {
                                modulesCustomer.C11 = false;
                            }

                            try {
                                modulesUser.C11 = tmpModulesUserResult.getBoolean("C11");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "C11", modulesUser.C11);
                            } catch (Exception e) {
                                modulesUser.C11 = false;
                            }

                            try {
                                modulesCustomer.KCON01 = tmpModulesCustomerResult.getBoolean("KCON01");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "KCON01", modulesCustomer.KCON01);
                            } catch (Exception e) {
                                modulesCustomer.KCON01 = false;
                            }

                            try {
                                modulesUser.KCON01 = tmpModulesUserResult.getBoolean("KCON01");
                                CRMMobile.logUtils.logVerbose(className, "userModulesSuccess.onResponse", "KCON01", modulesUser.KCON01);
                            } catch (Exception e) {
                                modulesUser.KCON01 = false;
                            }

                            // The customer and user flag sets are combined into the one instance
                            // shared through CRMMobile, and this happens before HomeActivity is
                            // started.
                            CRMMobile.modules = new Modules(modulesCustomer, modulesUser);
                            goToHome();
                        }
                    } catch (Exception e) {
                        CRMMobile.logUtils.logError(className, "userModulesSuccess.onResponse", e);
                    } finally {
                        CRMMobile.logUtils.logEnd(className, "userModulesSuccess.onResponse");
                    }
                }
            };
        }

        /**
         * On any failed modules request, shows the text from VolleyUtils and unlocks the form;
         * this also sends a resumed stored session back to manual login.
         */
        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CRMMobile.logUtils.logVerbose(className, "userModulesError.onErrorResponse", null, error);

                    VolleyUtils volleyUtils = new VolleyUtils();
                    String errorString = volleyUtils.getResponseError(error, context);

                    CRMMobile.logUtils.logVerbose(className, "userModulesError.onErrorResponse", "Response", errorString);

                    CRMMobile.androidUtils.toastLong(context, errorString);

                    setFieldEnabled(true);
                }
            };
        }
    }

    // Authentication Code
    @SuppressLint("StaticFieldLeak")
    private class AuthenticationLoginTask extends AsyncTask<Void, Void, Void> {
        private String classNameInner = getClass().getSimpleName();
        /**
         * The credentials are captured by the constructor and passed once to VolleyLoginRequest.
         */
        private String username;
        private String password;
        private volatile VolleyLoginRequest volleyLoginRequest;

        /**
         * Constructed on the UI thread from login(); disabling the form here locks the inputs
         * before any background work starts.
         */
        AuthenticationLoginTask(String tmpUsername, String tmpPassword) {
            setFieldEnabled(false);

            this.username = tmpUsername;
            this.password = tmpPassword;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                String url = ConstUtils.KbsControllerAuthentication;

                // A POST carrying the captured username and password; how they are encoded is up
                // to VolleyLoginRequest.
                volleyLoginRequest = new VolleyLoginRequest(Request.Method.POST, url, this.username, this.password, success(), error());
                // Uses the same retry policy as the modules request.
                volleyLoginRequest.setRetryPolicy(new DefaultRetryPolicy(3000, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));

                VolleySingleton.getInstance(context).addToRequestQueue(volleyLoginRequest);
            } catch (Exception e) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", e);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        /**
         * Builds the listener that decides between another manual attempt and moving on to the
         * modules fetch.
         */
        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CRMMobile.logUtils.logStart(className, "authenticationLoginSuccess.onResponse", response);

                        // There are three outcomes. An empty object gives the
                        // wrong-username-or-password toast, a non-empty one flagged by
                        // manageLoginResponse gives the wrong-login toast, and a clean one starts
                        // ModulesTask. The first two unlock the form and put focus on the password
                        // field.
                        if (response.length() > 0) {
                            boolean error = manageLoginResponse(response);
                            CRMMobile.logUtils.logVerbose(className, "authenticationLoginSuccess.onResponse", "Error:", error);
                            if (error) {
                                setFieldEnabled(true);

                                CRMMobile.androidUtils.toastShort(context, getString(R.string.error_wrong_login));

                                passwordEditText.requestFocus();
                            } else {
                                // If manageLoginResponse started InsertUserAsync, it was executed
                                // first; AsyncTask.execute runs tasks one at a time on a shared
                                // serial executor, so the user row is written before ModulesTask
                                // enqueues its request.
                                modulesTask = new ModulesTask();
                                modulesTask.execute();
                            }
                        } else {
                            setFieldEnabled(true);

                            CRMMobile.androidUtils.toastShort(context, getString(R.string.error_wrong_username_password));

                            passwordEditText.requestFocus();
                        }
                    } catch (Exception e) {
                        CRMMobile.logUtils.logError(className, "authenticationLoginSuccess.onResponse", e);
                    } finally {
                        CRMMobile.logUtils.logEnd(className, "authenticationLoginSuccess.onResponse");
                    }
                }
            };
        }

        /**
         * On a transport or HTTP error the form is unlocked before the toast, and focus returns to
         * the password field for another try.
         */
        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CRMMobile.logUtils.logVerbose(className, "authenticationLoginError.onErrorResponse", null, error);

                    VolleyUtils volleyUtils = new VolleyUtils();
                    String errorString = volleyUtils.getResponseError(error, context);

                    CRMMobile.logUtils.logVerbose(className, "authenticationLoginError.onErrorResponse", "Response", errorString);

                    setFieldEnabled(true);

                    CRMMobile.androidUtils.toastLong(context, errorString);

                    passwordEditText.requestFocus();
                }
            };
        }
    }

    // Utils
    private boolean manageLoginResponse(JSONObject response) {
        // Starts false and becomes true only when a required key is missing or unreadable:
        // access_token, token_type, refresh_token, id or username. fullname, email, kbs_guid,
        // kbs_ssoc and language fall back to defaults without setting it.
        boolean error = false;
        try {
            CRMMobile.logUtils.logStart(className, "boolean.manageLoginResponse", response);

            Users users = new Users();

            try {
                users.Token = response.getString("access_token");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Token", "********");
            } catch (Exception e) {
                users.Token = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
                error = true;
            }

            try {
                users.TokenType = response.getString("token_type");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "TokenType", users.TokenType);
            } catch (Exception e) {
                users.TokenType = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
                error = true;
            }

            try {
                users.RefreshToken = response.getString("refresh_token");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "RefreshToken", "********");
            } catch (Exception e) {
                users.RefreshToken = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
                error = true;
            }

            try {
                // A missing or non-numeric id leaves Id at 0 and counts as an error.
                users.Id = response.getInt("id");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Id", users.Id);
            } catch (Exception e) {
                users.Id = 0;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
                error = true;
            }

            try {
                users.Cod_Utente = response.getString("username");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Cod_Utente", users.Cod_Utente);
            } catch (Exception e) {
                users.Cod_Utente = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
                error = true;
            }

            try {
                users.Nominativo = response.getString("fullname");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Nominativo", users.Nominativo);
            } catch (Exception e) {
                // Falls back to the username parsed above, so this block must stay after the
                // username block; if username was missing too, Nominativo becomes null.
                users.Nominativo = users.Cod_Utente;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
            }

            try {
                users.Email = response.getString("email");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Email", users.Email);
            } catch (Exception e) {
                users.Email = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
            }

            try {
                // A value that is present but is not a valid UUID makes UUID.fromString throw.
                // That is handled like a missing key: Kbs_Guid becomes null and no error is
                // flagged.
                users.Kbs_Guid = UUID.fromString(response.getString("kbs_guid"));
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Kbs_Guid", users.Kbs_Guid);
            } catch (Exception e) {
                users.Kbs_Guid = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
            }

            try {
                users.Kbs_Ssoc = response.getString("kbs_ssoc");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "Kbs_Ssoc", users.Kbs_Ssoc);
            } catch (Exception e) {
                users.Kbs_Ssoc = null;
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
            }

            try {
                users.Language = response.getString("language");
                CRMMobile.logUtils.logVerbose(className, "boolean.manageLoginResponse", "language", users.Language);
            } catch (Exception e) {
                // The language defaults to ITA when the key cannot be read, and no error is
                // flagged.
                users.Language = "ITA";
                CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
            }

            // setUser is called whether or not error is set, so CRMMobile holds the parsed user,
            // with null fields for whatever was missing, even when the login is then reported as
            // wrong.
            CRMMobile.setUser(users, context);

            // The user is saved only after a clean parse with the checkbox ticked. For example, a
            // reply lacking email is still saved, while one lacking refresh_token is not and the
            // method returns true.
            if (!error && saveCredentialsCheckbox.isChecked()) {
                new InsertUserAsync(users).execute();
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "boolean.manageLoginResponse", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "boolean.manageLoginResponse", error);
        }
        // If something outside the per-field blocks throws, the outer catch logs it and the value
        // of error at that moment is returned.
        return error;
    }

    /**
     * finish() removes the login screen from the back stack, so pressing Back in HomeActivity does
     * not return here.
     */
    private void goToHome() {
        try {
            CRMMobile.logUtils.logStart(className, "void.goToHome");

            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.goToHome", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.goToHome");
        }
    }

    /**
     * Writes the freshly logged-in user through Room on a worker thread. The builder in onCreate
     * does not allow main-thread queries, so these calls must stay in doInBackground.
     */
    @SuppressLint("StaticFieldLeak")
    private class InsertUserAsync extends AsyncTask<Void, Void, Void> {
        private String classNameInner = getClass().getSimpleName();

        Users user;

        InsertUserAsync(Users user) {
            // Locks the form again; on the login path it is already locked, since the
            // authentication task disabled it.
            setFieldEnabled(false);

            this.user = user;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                // The delete runs before the insert. A failure in either is only logged, and the
                // login flow goes on to the modules fetch either way.
                CRMMobile.applicationDatabase.usersDao().deleteAllUsers();
                CRMMobile.applicationDatabase.usersDao().insertUser(this.user);
            } catch (Exception e) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", e);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class InsertModulesAsync extends AsyncTask<Void, Void, Void> {
        private String classNameInner = getClass().getSimpleName();

        Modules modules;

        InsertModulesAsync(Modules modules) {
            setFieldEnabled(false);

            this.modules = modules;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");
            } catch (Exception e) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", e);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }
    }
}
