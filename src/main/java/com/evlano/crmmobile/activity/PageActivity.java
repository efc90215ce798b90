/*
 * Base for list screens that fetch records page by page from a server endpoint and ask for the
 * next page as the user scrolls near the bottom of the list. beginPage resets the adapter and
 * paging counters and then starts a PageTask, which queues a Volley POST carrying the current
 * page, the page size and the filters and orders the subclass supplies; each non-empty response
 * goes back to the subclass through setList. The scroll listener, the menu items and the task
 * share the paging counters and the loading flag, and every start of a task is preceded by
 * stopTask, so a new request cancels the one before it. The options menu toggles a filter panel
 * whose inputs the subclass inflates and reads, and its search and clear-filters items restart
 * paging from the first page. Most methods log their start and end, and they catch and log any
 * exception instead of rethrowing it, so a failing step leaves the steps after it undone.
 */
package com.evlano.crmmobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsFilterParameters;
import com.evlano.crmmobile.utils.KbsOrder;
import com.evlano.crmmobile.volley.VolleyJsonPageRequest;
import com.evlano.crmmobile.volley.VolleySingleton;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PageActivity extends BaseActivity {

    /**
     * getClass() returns the runtime class, so log entries carry the name of the concrete
     * subclass, not PageActivity.
     */
    private String className = this.getClass().getSimpleName();

    /**
     * The task for the request in flight, or null once stopTask has run; stopTask uses it to
     * cancel both the task and its queued request.
     */
    protected PageTask pageTask;

    /**
     * Passed to kbsUtils.setFilters to choose the filter layout; -1 back means this module has
     * none.
     */
    protected String module;
    /**
     * Endpoint for every page request; while it is null startTask only shows the error_url toast
     * and nothing is loaded.
     */
    protected String pageUrl;

    /**
     * Page number and page size copied into each request in doInBackground; startPagination and
     * the first scroll branch reset them to the start constants.
     */
    protected int currentPage;
    protected int itemsPerPage;
    /**
     * Compared with the adapter's row count in onScroll to decide whether more rows remain to
     * fetch.
     */
    protected int totalItems;
    /**
     * Read here only in the first-load test in onScroll, where it must still equal the start
     * value.
     */
    protected int totalPages;

    /**
     * Cleared by startPagination so a new paging run does not start from old rows.
     */
    protected JSONArray items;

    /**
     * True from a successful startTask until a listener runs or stopTask clears it; while true,
     * onScroll starts no further request.
     */
    protected boolean loading;
    /**
     * Stays false until the user drags the list, so onScroll calls that come from layout or data
     * changes, not from a drag, start no load.
     */
    protected boolean userScrolled;

    @Override
    protected int getContentView() {
        return R.layout.activity_base;
    }

    @Override
    protected int getDrawerView() {
        return R.id.base_drawer;
    }

    @Override
    protected int getNavigationView() {
        return R.id.base_navigation_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            // findViewById can only find R.id.base_listView once a content view exists, so the
            // lookup follows super.onCreate.
            listView = findViewById(R.id.base_listView);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only a finger drag arms paging; flings and programmatic scrolls alone never
                    // set the flag.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL) userScrolled = true;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (userScrolled) {
                        // Totals still at their start values mean no page count is known yet, so
                        // the first page is requested from the start settings instead of the next
                        // page.
                        if (totalItems == ConstUtils.KbsPaginationStartValue && totalPages == ConstUtils.KbsPaginationStartValue && !loading) {
                            currentPage = ConstUtils.KbsPaginationStartCurrentPage;
                            itemsPerPage = ConstUtils.KbsPaginationStartItemsPerPage;

                            stopTask();
                            startTask();
                        } else if (!loading && (firstVisibleItem + visibleItemCount + ConstUtils.KbsPaginationThreshold) >= totalItemCount && totalItemCount < totalItems) {
                            // Example: if the threshold were 5, with first visible row 10, 8 rows
                            // visible, 20 rows loaded and 50 in total, 10 + 8 + 5 = 23 >= 20 and
                            // 20 < 50, so page currentPage + 1 is requested.
                            currentPage = currentPage + 1;

                            stopTask();
                            startTask();
                            // A page that startTask refused (no URL or no network) is asked for
                            // again on the next scroll, so none is skipped.
                            if (!loading) currentPage = currentPage - 1;
                        }
                    }
                }
            });
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            CRMMobile.logUtils.logStart(className, "void.onDestroy");

            // Cancelling before the activity is torn down keeps a late response from reaching
            // listeners that use this activity's views and progress bar.
            stopTask();

            super.onDestroy();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onDestroy", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onDestroy");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        try {
            CRMMobile.logUtils.logStart(className, "boolean.onCreateOptionsMenu");

            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_base, menu);

            // configurations
            mMenuSetFavorite = menu.findItem(R.id.menu_main_action_setfavorite);
            // Menu items this base screen does not use are hidden; each null check lets a menu
            // layout leave the item out.
            if (mMenuSetFavorite != null) mMenuSetFavorite.setVisible(false);

            mMenuRemoveFavorite = menu.findItem(R.id.menu_main_action_removefavorite);
            if (mMenuRemoveFavorite != null) mMenuRemoveFavorite.setVisible(false);

            mMenuAdd = menu.findItem(R.id.menu_main_action_add);
            if (mMenuAdd != null) mMenuAdd.setVisible(false);

            mMenuSave = menu.findItem(R.id.menu_main_action_save);
            if (mMenuSave != null) mMenuSave.setVisible(false);

            mMenuCancel = menu.findItem(R.id.menu_main_action_cancel);
            if (mMenuCancel != null) mMenuCancel.setVisible(false);

            mMenuLists = menu.findItem(R.id.menu_main_action_lists);
            if (mMenuLists != null) mMenuLists.setVisible(false);

            // filters
            mMenuFilters = menu.findItem(R.id.menu_main_action_filters);
            if (mMenuFilters != null) {
                mMenuFilters.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuFilters.onMenuItemClick");

                            // The filters item toggles the panel: the first tap builds and shows
                            // it, the next tap empties and hides it.
                            if (!filtersOpened) {
                                View filtersView;

                                // A return of -1 means the module has no filter layout; a toast is
                                // shown instead.
                                int filtersResourceId = CRMMobile.kbsUtils.setFilters(module);

                                if (filtersResourceId != -1) {
                                    try {
                                        // The subclass inflates the layout; an exception from it
                                        // is handled the same way as a missing layout.
                                        filtersView = setFilters(filtersResourceId);
                                        filters.addView(filtersView);

                                        setFiltersClosed(false);
                                    } catch (Exception ex) {
                                        CRMMobile.androidUtils.toastShort(context, context.getString(R.string.no_filters));
                                    }
                                } else {
                                    CRMMobile.androidUtils.toastShort(context, context.getString(R.string.no_filters));
                                }

                                setFiltersClosed(false);

                                // The panel counts as open from here on even when no filter view
                                // was added, so the next tap takes the closing branch.
                                filtersOpened = true;
                            } else {
                                // Removing the views discards anything typed into them; values
                                // survive only if search has already passed them to getFilters.
                                filters.removeAllViews();

                                setFiltersClosed(true);

                                filtersOpened = false;
                            }
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuFilters.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuFilters.onMenuItemClick");
                        }

                        return true;
                    }
                });
            }

            // search
            mMenuSearch = menu.findItem(R.id.menu_main_action_search);
            if (mMenuSearch != null) {
                mMenuSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuSearch.onMenuItemClick");

                            // The first child is the filter view added by the filters item;
                            // ViewGroup.getChildAt gives null when the panel is empty.
                            View linearLayout = filters.getChildAt(0);

                            // Inputs must be read before removeAllViews below, which detaches the
                            // view they live in.
                            getFilters(linearLayout);

                            filters.removeAllViews();

                            setFiltersClosed(true);

                            filtersOpened = false;

                            CRMMobile.androidUtils.hideKeyboard(PageActivity.this);

                            // Restarts from the first page so the new filters apply to the whole
                            // list and not only to later pages.
                            beginPage();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuSearch.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuSearch.onMenuItemClick");
                        }

                        return true;
                    }
                });
            }
            // Search is shown only while the filter panel is open; refresh below follows the
            // opposite rule.
            if (!filtersOpened && mMenuSearch != null) mMenuSearch.setVisible(false);

            // clear filters
            mMenuClearFilters = menu.findItem(R.id.menu_main_action_clearfilters);
            if (mMenuClearFilters != null) {
                mMenuClearFilters.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuClearFilters.onMenuItemClick");

                            // Filters are dropped before beginPage so the new request goes out
                            // without the old ones.
                            removeFilters();

                            filters.removeAllViews();

                            setFiltersClosed(true);

                            filtersOpened = false;

                            CRMMobile.androidUtils.hideKeyboard(PageActivity.this);

                            beginPage();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuClearFilters.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuClearFilters.onMenuItemClick");
                        }

                        return true;
                    }
                });
            }

            // refresh
            mMenuRefresh = menu.findItem(R.id.menu_main_action_refresh);
            if (mMenuRefresh != null) {
                mMenuRefresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuRefresh.onMenuItemClick");

                            // Reloads from the first page with whatever filters are currently
                            // stored.
                            beginPage();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuRefresh.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuRefresh.onMenuItemClick");
                        }

                        return true;
                    }
                });
            }

            if (filtersOpened && mMenuRefresh != null) {
                mMenuRefresh.setVisible(false);
            } else if (mMenuRefresh != null) {
                mMenuRefresh.setVisible(true);
            }

            // logout
            mMenuLogout = menu.findItem(R.id.menu_main_action_logout);
            if (mMenuLogout != null) {
                mMenuLogout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuLogout.onMenuItemClick");

                            new LogoutAsync().execute();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuLogout.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuLogout.onMenuItemClick");
                        }

                        return true;
                    }
                });
            }

            // On success the result of the base class decides whether the menu is shown; the catch
            // returns false, which keeps the menu from being displayed.
            result = super.onCreateOptionsMenu(menu);
            return result;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "boolean.onCreateOptionsMenu", ex);
            return false;
        } finally {
            CRMMobile.logUtils.logEnd(className, "boolean.onCreateOptionsMenu", result);
        }
    }

    private void startTask() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startTask");

            // Both a URL and a network connection are required; on either refusal loading stays
            // false, which the page revert in onScroll relies on.
            if (pageUrl != null) {
                if (CRMMobile.networkUtils.isNetworkAvailable(context)) {
                    // Set before execute so a scroll event arriving meanwhile sees the load in
                    // progress and starts nothing else.
                    loading = true;

                    // An AsyncTask instance can be executed only once, so each load creates a new
                    // one.
                    pageTask = new PageTask();
                    pageTask.execute();
                } else {
                    CRMMobile.androidUtils.toastShort(context, getString(R.string.error_network_missing));
                }
            } else {
                CRMMobile.androidUtils.toastShort(context, getString(R.string.error_url));
            }
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startTask", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startTask");
        }
    }

    private void stopTask() {
        try {
            CRMMobile.logUtils.logStart(className, "void.stopTask");

            // Cleared even when no task exists, so after stopTask the flag shows only what the
            // next startTask achieves.
            loading = false;

            if (pageTask != null) {
                // cancel(true) stops only the AsyncTask, so the request it already queued to
                // Volley is cancelled too and no longer reaches its listeners.
                pageTask.cancel(true);
                if (pageTask.request != null) pageTask.request.cancel();
                // Dropping the reference lets the next startTask replace the task and keeps a
                // second stopTask from cancelling it again.
                pageTask = null;
            }
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.stopTask", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.stopTask");
        }
    }

    protected void beginPage() {
        try {
            CRMMobile.logUtils.logStart(className, "void.beginPage");

            // The subclass adapter is reset first, then the counters, then the task, so the first
            // request goes out with page and size already back at their start values.
            this.startAdapter();

            this.startPagination();

            // Stopping first keeps a response for the previous list from arriving after the new
            // run has begun.
            this.stopTask();
            this.startTask();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.beginPage", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.beginPage");
        }
    }

    protected void startPagination() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startPagination");

            currentPage = ConstUtils.KbsPaginationStartCurrentPage;
            itemsPerPage = ConstUtils.KbsPaginationStartItemsPerPage;
            // Putting both totals back at the start value lets onScroll's first-load branch fire
            // again.
            totalItems = ConstUtils.KbsPaginationStartValue;
            totalPages = ConstUtils.KbsPaginationStartValue;

            items = null;

            loading = false;
            // Scroll-driven loads stay off until the user drags the new list.
            userScrolled = false;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startPagination", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startPagination");
        }
    }

    private void setFiltersClosed(boolean closed) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setFiltersClosed", closed);

            // Search and refresh are always set to opposite visibilities: search while the panel
            // is open, refresh while it is closed.
            if (closed) {
                filters.setVisibility(View.GONE);
            } else {
                filters.setVisibility(View.VISIBLE);
            }

            mMenuSearch.setVisible(!closed);
            mMenuRefresh.setVisible(closed);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setFiltersClosed", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setFiltersClosed");
        }
    }

    /**
     * Called at the start of beginPage to set up the list adapter before a new paging run.
     */
    protected abstract void startAdapter();

    /**
     * Returns the filter view built from the layout id given by kbsUtils; an exception here makes
     * the filters item show the no_filters toast.
     */
    protected abstract View setFilters(int layoutId);

    /**
     * Receives the filter view that search takes from the panel and reads its inputs.
     */
    protected abstract void getFilters(View view);

    /**
     * Clears the filters stored by the subclass before the list is reloaded.
     */
    protected abstract void removeFilters();

    /**
     * Supplies the filters sent with each page request; it is called from doInBackground, off the
     * UI thread.
     */
    protected abstract Map<String, KbsFilter> setFilters();

    /**
     * Supplies the sort orders sent with each page request, also from the background thread.
     */
    protected abstract Map<String, KbsOrder> setOrders();

    /**
     * Receives each non-empty page response; it runs after loading has been cleared and the
     * progress bar hidden.
     */
    protected abstract void setList(JSONObject response);

    private class PageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Log tag for the inner class, separate from the activity's className.
         */
        private String classNameInner = this.getClass().getSimpleName();

        /**
         * Written on the background thread in doInBackground and read by stopTask on the UI
         * thread; volatile makes that write visible to stopTask.
         */
        private volatile VolleyJsonPageRequest request;

        PageTask() {
            // The constructor runs on the thread that creates the task, inside startTask, and
            // shows the progress bar; the success and error listeners each hide it again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Current Page", currentPage);
                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Items Per Page", itemsPerPage);

                // Page and size are read when the task runs, not when it is created, so they
                // reflect any change made before execution.
                KbsFilterParameters req = new KbsFilterParameters();
                req.page = currentPage;
                req.itemsPerPage = itemsPerPage;
                req.filters = setFilters();
                req.orders = setOrders();

                // The request carries both listeners, so its outcome reaches this task through
                // success() or error().
                request = new VolleyJsonPageRequest(Request.Method.POST, pageUrl, req, success(), error());
                // Volley's DefaultRetryPolicy takes the initial timeout in milliseconds, the
                // maximum number of retries and the backoff multiplier applied to the timeout on
                // each retry.
                request.setRetryPolicy(new DefaultRetryPolicy(ConstUtils.KbsTimeoutPage, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));
                VolleySingleton.getInstance(context).addToRequestQueue(request);
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }

            // The task finishes as soon as the request is queued; the page itself arrives later
            // through the listeners.
            return null;
        }

        private Response.Listener<JSONObject> success() {
            return new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse", response);

                        progressBar.setVisibility(View.GONE);
                        // Clearing the flag lets the next scroll ask for another page once this
                        // one is handled.
                        loading = false;

                        // JSONObject.length() counts keys, so an empty object is treated as a
                        // failed load and setList is never called with it.
                        if (response.length() > 0) {
                            setList(response);
                        } else {
                            CRMMobile.androidUtils.toastShort(context, context.getString(R.string.error_network_generic));
                        }
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.Listener<JSONObject>.onResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.Listener<JSONObject>.onResponse");
                    }
                }
            };
        }

        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.ErrorListener.onErrorResponse", error);

                        progressBar.setVisibility(View.GONE);
                        loading = false;

                        // volleyUtils turns the VolleyError into the text that is logged and then
                        // shown in the toast.
                        String message = CRMMobile.volleyUtils.getResponseError(error, context);

                        CRMMobile.logUtils.logVerbose(classNameInner, "Response.ErrorListener.onErrorResponse", "Response", message);

                        CRMMobile.androidUtils.toastShort(context, "Error: " + message);
                    } catch (Exception ex) {
                        CRMMobile.logUtils.logError(classNameInner, "Response.ErrorListener.onErrorResponse", ex);
                    } finally {
                        CRMMobile.logUtils.logEnd(classNameInner, "Response.ErrorListener.onErrorResponse");
                    }
                }
            };
        }
    }
}
