/*
 * Shows one CRM record, chosen by a Kbs_Guid intent extra, and leaves the record's fields, the
 * lists panel and the adapter to subclasses through three abstract hooks. Every onResume and every
 * Refresh tap runs beginDetail, which resets the adapter, cancels the running tasks and starts a
 * DetailTask; that task GETs the record and passes a non-empty JSON reply to setDetail. A
 * FavoriteTask asks whether the record is a favorite and shows either the set item or the remove
 * item. Tapping either item runs a SetFavoriteTask, and its success starts a fresh FavoriteTask.
 * The tasks share the activity's fields: the guid, the module, the URL bases, the menu items and
 * the task references that stopTask clears.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.volley.VolleyJsonObjectRequest;
import com.evlano.crmmobile.volley.VolleySingleton;

import java.util.UUID;

import org.json.JSONObject;

public abstract class DetailActivity extends BaseActivity {

    /**
     * Because this class is abstract, getClass() resolves to the concrete subclass at runtime, so
     * every log line names the actual detail screen rather than DetailActivity.
     */
    private String className = getClass().getSimpleName();

    /**
     * Kept so that stopTask can cancel the running detail load and its queued request. It is null
     * while no load is running.
     */
    protected DetailTask detailTask = null;
    /**
     * Base URL of the record endpoint. It stays null here, so a subclass must assign it before
     * onResume; otherwise startTask only shows the URL error toast and no record is requested.
     */
    protected String detailUrl = null;
    /**
     * Held so that beginDetail and the set-favorite success listener can cancel the previous check
     * before starting a new one.
     */
    protected FavoriteTask favoriteTask = null;
    /**
     * Assigned in onCreate for every subclass. Both startTask and onCreateOptionsMenu skip the
     * favorite check while it is null.
     */
    protected String favoriteUrl = null;
    protected SetFavoriteTask setFavoriteTask = null;
    protected String setFavoriteUrl = null;

    /**
     * Passed to kbsUtils.setLists to choose the lists layout, and sent with the set-favorite
     * request. It stays null unless a subclass assigns it.
     */
    protected String module = null;

    //Detail
    protected UUID kbs_guid = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All of the setup runs in one try block, so an exception skips only what follows it. The
        // list view and both favorite URLs are assigned before the intent is read, so they are
        // still set when the extra is malformed.
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");
            super.onCreate(savedInstanceState);

            //Activities initialization
            listView = findViewById(R.id.base_listView);

            //Urls initialization
            favoriteUrl = ConstUtils.KbsControllerLogEntitaCheckFavorite;
            // The favorite URLs come from constants, so the favorite check works without any
            // subclass help, unlike detailUrl.
            setFavoriteUrl = ConstUtils.KbsControllerLogEntitaSetFavorite;
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Favorite Url", favoriteUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Set Favorite Url", setFavoriteUrl);

            //Intent values
            Intent intent = getIntent();
            // A missing extra leaves kbs_guid null. startTask then shows the intent error toast,
            // and onCreateOptionsMenu does not start a favorite check.
            if (intent != null && intent.hasExtra("Kbs_Guid")) {
                // An extra that is not a UUID, such as "abc", makes UUID.fromString throw
                // IllegalArgumentException. The outer catch logs it, kbs_guid stays null, and the
                // later startTask shows the intent error toast.
                kbs_guid = UUID.fromString(intent.getStringExtra("Kbs_Guid"));
                CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Kbs_Guid", kbs_guid);
            }
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        try {
            CRMMobile.logUtils.logStart(className, "void.onResume");
            // beginDetail runs on every resume, so the record and the favorite state reload each
            // time the screen returns to the foreground. It runs before super.onResume.
            beginDetail();
            super.onResume();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onResume", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onResume");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        try {
            CRMMobile.logUtils.logStart(className, "void.onDestroy");
            // Cancelling before super.onDestroy keeps the detail request from reaching setDetail
            // after the activity is gone.
            stopTask();
            super.onDestroy();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onDestroy", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onDestroy");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts as true, so a failure before super.onCreateOptionsMenu still returns true and the
        // inflated menu is shown.
        boolean returnValue = true;
        try {
            CRMMobile.logUtils.logStart(className, "boolean.onCreateOptionsMenu");
            // Every item is looked up with a null check, so a menu resource that lacks an item
            // just skips that item's setup.
            getMenuInflater().inflate(R.menu.menu_base, menu);

            //SetFavorite
            mMenuSetFavorite = menu.findItem(R.id.menu_main_action_setfavorite);
            if (mMenuSetFavorite != null) {
                mMenuSetFavorite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuSetFavorite.onMenuItemClick");
                            // Any earlier set-favorite task is cancelled first, so the field
                            // always refers to the newest one and stopTask can reach it.
                            if (setFavoriteTask != null) {
                                setFavoriteTask.cancel(true);
                                setFavoriteTask = null;
                            }

                            setFavoriteTask = new SetFavoriteTask();
                            setFavoriteTask.execute();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuSetFavorite.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuSetFavorite.onMenuItemClick");
                        }
                        return true;
                    }
                });

                //Default
                mMenuSetFavorite.setVisible(false);
            }

            //RemoveFavorite
            mMenuRemoveFavorite = menu.findItem(R.id.menu_main_action_removefavorite);
            if (mMenuRemoveFavorite != null) {
                mMenuRemoveFavorite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuRemoveFavorite.onMenuItemClick");
                            // The remove item runs the same SetFavoriteTask as the set item, with
                            // the same guid, URL base and module.
                            if (setFavoriteTask != null) {
                                setFavoriteTask.cancel(true);
                                setFavoriteTask = null;
                            }

                            setFavoriteTask = new SetFavoriteTask();
                            setFavoriteTask.execute();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuRemoveFavorite.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuRemoveFavorite.onMenuItemClick");
                        }
                        return true;
                    }
                });

                //Default
                mMenuRemoveFavorite.setVisible(false);
            }

            // startTask leaves the favorite check to this point while these items don't exist.
            if (kbs_guid != null && favoriteUrl != null) {
                favoriteTask = new FavoriteTask();
                favoriteTask.execute();
            }

            //Add
            mMenuAdd = menu.findItem(R.id.menu_main_action_add);
            if (mMenuAdd != null)
                mMenuAdd.setVisible(false);

            //Save
            mMenuSave = menu.findItem(R.id.menu_main_action_save);
            if (mMenuSave != null)
                mMenuSave.setVisible(false);

            //Cancel
            mMenuCancel = menu.findItem(R.id.menu_main_action_cancel);
            if (mMenuCancel != null)
                mMenuCancel.setVisible(false);

            //Lists
            mMenuLists = menu.findItem(R.id.menu_main_action_lists);
            if (mMenuLists != null) {
                // setLists returns -1 when the module has no lists layout. In that case the item
                // is hidden and gets no listener.
                int listsLayout = CRMMobile.kbsUtils.setLists(module);
                if (listsLayout != -1) {
                    mMenuLists.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            try {
                                CRMMobile.logUtils.logStart(className, "mMenuLists.onMenuItemClick");
                                // The item toggles the panel. While the panel is closed, a tap
                                // builds the subclass view and shows it; while it is open, a tap
                                // calls clearLists.
                                if (!listsOpened) {
                                    // The layout is looked up again at tap time rather than reused
                                    // from menu creation, so the current module decides the view.
                                    int listsLayout = CRMMobile.kbsUtils.setLists(module);
                                    if (listsLayout != -1) {
                                        View vwLists = setLists(listsLayout);
                                        lists.addView(vwLists);
                                        lists.setVisibility(View.VISIBLE);
                                    } else {
                                        // If the lookup now gives -1, the panel is emptied and
                                        // hidden, but listsOpened is still set to true, so the
                                        // next tap goes to clearLists.
                                        lists.removeAllViews();
                                        lists.setVisibility(View.GONE);
                                    }

                                    listsOpened = true;
                                } else
                                    clearLists();
                            } catch (Exception ex) {
                                CRMMobile.logUtils.logError(className, "mMenuLists.onMenuItemClick", ex);
                                // On any failure the panel is reset, so listsOpened again matches
                                // an empty, hidden container.
                                clearLists();
                            } finally {
                                CRMMobile.logUtils.logEnd(className, "mMenuLists.onMenuItemClick");
                            }
                            return true;
                        }
                    });
                } else
                    mMenuLists.setVisible(false);
            }

            //Filter
            mMenuFilters = menu.findItem(R.id.menu_main_action_filters);
            if (mMenuFilters != null)
                mMenuFilters.setVisible(false);

            //Search
            mMenuSearch = menu.findItem(R.id.menu_main_action_search);
            if (mMenuSearch != null)
                mMenuSearch.setVisible(false);

            //ClearFilters
            mMenuClearFilters = menu.findItem(R.id.menu_main_action_clearfilters);
            if (mMenuClearFilters != null)
                mMenuClearFilters.setVisible(false);

            //Refresh
            mMenuRefresh = menu.findItem(R.id.menu_main_action_refresh);
            if (mMenuRefresh != null) {
                mMenuRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuRefresh.onMenuItemClick");
                            // Runs the same cycle as onResume: adapter reset, cancellation of the
                            // running tasks, then fresh detail and favorite requests.
                            beginDetail();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuRefresh.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuRefresh.onMenuItemClick");
                        }
                        return true;
                    }
                });
            }

            //Logout
            mMenuLogout = menu.findItem(R.id.menu_main_action_logout);
            if (mMenuLogout != null) {
                mMenuLogout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuHelp.onMenuItemClick");
                            // Each tap starts a new LogoutAsync.
                            new LogoutAsync().execute();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuHelp.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuHelp.onMenuItemClick");
                        }
                        return true;
                    }
                });
            }

            // The superclass call comes last, after every item has been set up, and its result
            // becomes the return value.
            returnValue = super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "boolean.onCreateOptionsMenu", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "boolean.onCreateOptionsMenu", returnValue);
        }
        return returnValue;
    }

    /**
     * Start Tasks
     */
    private void startTask() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startTask");
            // The guards run in order: guid, then network, then each URL. A failed guid or network
            // check shows one toast and starts nothing; for example, with no network neither
            // request is sent even though both URLs are set.
            if (kbs_guid != null) {
                if (CRMMobile.networkUtils.isNetworkAvailable(context)) {
                    //Detail
                    if (detailUrl != null) {
                        // The DetailTask constructor shows the progress bar right here, on the
                        // thread that calls startTask.
                        detailTask = new DetailTask();
                        detailTask.execute();
                    } else
                        CRMMobile.androidUtils.toastShort(context, getString(R.string.error_url));

                    //Favorite
                    if (favoriteUrl != null) {
                        // On the first resume the menu may not exist yet, so both items are null
                        // and the check is skipped. On later resumes and on Refresh the items
                        // exist, so the check runs again.
                        if (mMenuSetFavorite != null || mMenuRemoveFavorite != null) {
                            favoriteTask = new FavoriteTask();
                            favoriteTask.execute();
                        }
                    } else
                        CRMMobile.androidUtils.toastShort(context, getString(R.string.error_url));
                } else
                    CRMMobile.androidUtils.toastShort(context, getString(R.string.error_network_missing));
            } else
                CRMMobile.androidUtils.toastShort(context, getString(R.string.error_intent_error));
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startTask", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startTask");
        }
    }

    protected void beginDetail() {
        try {
            CRMMobile.logUtils.logStart(className, "void.beginDetail");
            // The subclass resets its adapter before any new data can arrive. stopTask then
            // cancels the old detail request before startTask queues the new one, so only the
            // newest reply reaches setDetail.
            startAdapter();
            stopTask();
            startTask();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.beginDetail", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.beginDetail");
        }
    }

    /**
     * Stop Task
     */
    private void stopTask() {
        try {
            CRMMobile.logUtils.logStart(className, "void.stopTask");
            //Detail
            if (detailTask != null) {
                // Cancelling stops only the AsyncTask, so a request it already added to the Volley
                // queue is cancelled too and no longer delivers to its listeners.
                detailTask.cancel(true);
                if (detailTask.jsonObjectRequest != null) detailTask.jsonObjectRequest.cancel();
                detailTask = null;
            }

            //Favorite
            if (favoriteTask != null) {
                favoriteTask.cancel(true);
                favoriteTask = null;
            }

            //SetFavorite
            if (setFavoriteTask != null) {
                setFavoriteTask.cancel(true);
                setFavoriteTask = null;
            }
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.stopTask", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.stopTask");
        }
    }

    /**
     * Clear Lists
     */
    protected void clearLists() {
        try {
            CRMMobile.logUtils.logStart(className, "void.clearLists");
            // The panel and listsOpened are reset together, so the next tap on the Lists item
            // opens the panel again.
            lists.removeAllViews();
            lists.setVisibility(View.GONE);
            listsOpened = false;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.clearLists", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.clearLists");
        }
    }

    /**
     * Called from the DetailTask response listener only when the reply is a non-empty JSON object.
     * It fills the screen with the record.
     */
    protected abstract void setDetail(JSONObject jsonObject);

    /**
     * Receives a layout id from kbsUtils.setLists that is never -1 here, and returns the view that
     * is added to the lists container.
     */
    protected abstract View setLists(int listsLayout);

    /**
     * Called at the start of every beginDetail, before the tasks are cancelled and restarted.
     */
    protected abstract void startAdapter();

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentView() {
        // All detail screens share the base layout, whose list view, drawer and navigation view
        // are looked up through these ids.
        return R.layout.activity_base;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getDrawerView() {
        return R.id.base_drawer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getNavigationView() {
        return R.id.base_navigation_view;
    }

    /**
     * doInBackground only builds the request and adds it to the queue. The Volley listeners then
     * hide the progress bar and hand the reply on to setDetail or to a toast.
     */
    private class DetailTask extends AsyncTask<Void, Void, Void> {

        private String classNameInner = getClass().getSimpleName();

        /**
         * Written in doInBackground on the background thread and read by stopTask on the UI
         * thread, so volatile makes the assignment visible there. It is null until doInBackground
         * runs, hence the null check in stopTask.
         */
        private volatile VolleyJsonObjectRequest jsonObjectRequest;

        // Shows the progress bar as soon as the task is created
        DetailTask() {
            // Runs when startTask creates the task, before execute, so the bar is visible while
            // the request waits in the queue.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Kbs_Guid", kbs_guid);
                // The built URL is kept apart from the field, so every run of this task builds on
                // the value the subclass assigned.
                String url = CRMMobile.utils.buildUrlGetRecord(detailUrl, kbs_guid);
                jsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.GET, url, null, success(), error());
                // DefaultRetryPolicy takes an initial timeout in milliseconds, a maximum retry
                // count and a backoff multiplier; each retry's timeout grows by that multiplier.
                // Only the detail request sets a policy in this class.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ConstUtils.KbsTimeoutDetail, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        /**
         * Response Listener
         *
         * @return Json
         */
        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse", jsonObject);
                        // The bar is hidden first, so it disappears even if setDetail throws.
                        progressBar.setVisibility(View.GONE);
                        // An empty reply {} has length 0 and produces the generic network error
                        // toast. A reply with at least one key goes to setDetail.
                        if (jsonObject.length() > 0)
                            setDetail(jsonObject);
                        else
                            CRMMobile.androidUtils.toastShort(context, context.getString(R.string.error_network_generic));
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener<JSONObject>.onResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse");
                    }
                }
            };
        }

        /**
         * Response Error Listener
         *
         * @return VolleyError
         */
        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.ErrorListener.onErrorResponse", volleyError);
                        // The bar is hidden on failure as well, so each delivered outcome ends the
                        // loading state.
                        progressBar.setVisibility(View.GONE);
                        // getResponseError turns the VolleyError into message text. That text is
                        // logged and shown in a toast after an "Error: " prefix.
                        String response = CRMMobile.volleyUtils.getResponseError(volleyError, context);
                        CRMMobile.logUtils.logVerbose(classNameInner, "Response.ErrorListener.onErrorResponse", "Response", response);
                        CRMMobile.androidUtils.toastShort(context, "Error: " + response);
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.ErrorListener.onErrorResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.ErrorListener.onErrorResponse");
                    }
                }
            };
        }
    }

    /**
     * A read-only check whose reply decides which of the two favorite menu items is visible. Its
     * Volley request is built fresh on each run.
     */
    private class FavoriteTask extends AsyncTask<Void, Void, Void> {

        private String classNameInner = getClass().getSimpleName();

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "ItemGuid", kbs_guid);
                // Same as the detail URL: the built value leaves the field as it is for the next
                // check.
                String url = CRMMobile.utils.buildUrlCheckFavorite(favoriteUrl, kbs_guid);
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Favorite Url", url);
                VolleyJsonObjectRequest jsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.GET, url, null, success(), error());
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        /**
         * Response Listener
         *
         * @return Json
         */
        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse", jsonObject);

                        // Any non-empty reply counts as a favorite. For example, a reply with one
                        // key shows remove and hides set, while {} shows set and hides remove.
                        if (jsonObject.length() > 0) {
                            // The null checks cover a menu without these items.
                            if (mMenuSetFavorite != null)
                                mMenuSetFavorite.setVisible(false);
                            if (mMenuRemoveFavorite != null)
                                mMenuRemoveFavorite.setVisible(true);
                        } else {
                            if (mMenuSetFavorite != null)
                                mMenuSetFavorite.setVisible(true);
                            if (mMenuRemoveFavorite != null)
                                mMenuRemoveFavorite.setVisible(false);
                        }
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener<JSONObject>.onResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse");
                    }
                }
            };
        }

        /**
         * Response Error Listener
         *
         * @return Error
         */
        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener.onErrorResponse", volleyError);

                        // A failure hides both items, so neither action is offered while the state
                        // is unknown. The error is only logged and no toast is shown.
                        if (mMenuSetFavorite != null)
                            mMenuSetFavorite.setVisible(false);
                        if (mMenuRemoveFavorite != null)
                            mMenuRemoveFavorite.setVisible(false);

                        //Manage error
                        String response = CRMMobile.volleyUtils.getResponseError(volleyError, context);
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener.onErrorResponse", new Exception(response));
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener.onErrorResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener.onErrorResponse");
                    }
                }
            };
        }
    }

    /**
     * Sends the favorite change as a GET carrying the guid and the module. On success it does not
     * change the menu itself; it leaves that to a new favorite check.
     */
    private class SetFavoriteTask extends AsyncTask<Void, Void, Void> {

        private String classNameInner = getClass().getSimpleName();

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "ItemGuid", kbs_guid);
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Module", module);
                // The built URL leaves the field as it is, the base of the next change.
                String url = CRMMobile.utils.buildUrlSetFavorite(setFavoriteUrl, kbs_guid, module);
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Set Favorite Url", url);
                // No retry policy is set here, unlike the detail request.
                VolleyJsonObjectRequest jsonObjectRequest = new VolleyJsonObjectRequest(Request.Method.GET, url, null, success(), error());
                VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        /**
         * Response Listener
         *
         * @return Json
         */
        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse", jsonObject);
                        // Success runs the favorite check again, so the visible item follows the
                        // server's new state. The previous check is cancelled first, so the field
                        // holds the new one.
                        if (favoriteTask != null) {
                            favoriteTask.cancel(true);
                            favoriteTask = null;
                        }
                        favoriteTask = new FavoriteTask();
                        favoriteTask.execute();
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener<JSONObject>.onResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse");
                    }
                }
            };
        }

        /**
         * Response Error Listener
         *
         * @return Error
         */
        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener.onErrorResponse", volleyError);

                        // As in FavoriteTask, a failure hides both items and logs the error
                        // without a toast. An item only comes back after a later resume or a
                        // Refresh runs a new favorite check.
                        if (mMenuSetFavorite != null)
                            mMenuSetFavorite.setVisible(false);
                        if (mMenuRemoveFavorite != null)
                            mMenuRemoveFavorite.setVisible(false);

                        //Manage error
                        String response = CRMMobile.volleyUtils.getResponseError(volleyError, context);
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener.onErrorResponse", new Exception(response));
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener.onErrorResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener.onErrorResponse");
                    }
                }
            };
        }
    }
}
