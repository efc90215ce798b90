/*
 * Shows history entries for the "HISTORY" module as a paged list of Favorite rows by overriding
 * the PageActivity hooks. onCreate sets the page URL and module and then calls beginPage.
 * startAdapter creates the backing list and binds it to listView, and setList appends each parsed
 * response page to that same list, so startAdapter must have run before setList is called. The
 * only request filter is a fixed UserFilter, no sort entries are added, and the filter-panel hooks
 * supply no view and keep no state.
 */
package com.evlano.crmmobile.activity;

import android.os.Bundle;
import android.view.View;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.FavoriteAdapter;
import com.evlano.crmmobile.entity.Favorite;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageHistoryActivity extends PageActivity {

    /**
     * Runtime simple class name, passed as the tag to every log call here; because it uses
     * getClass(), a subclass would log under its own name.
     */
    private String className = getClass().getSimpleName();

    private List<Favorite> list;
    private FavoriteAdapter adapter;

    /* Activity */

    /* OnCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            // Inherited fields are assigned before beginPage so that the page URL and module are
            // already set when it runs.
            activity = this.getLocalClassName();
            context = this;
            pageTask = null;
            pageUrl = ConstUtils.KbsControllerLogEntitaGetHistory;
            module = "HISTORY";

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);

            beginPage();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    /* Filters */

    /* SetFilters */
    @Override
    protected Map<String, KbsFilter> setFilters() {
        Map<String, KbsFilter> filtersMap = new HashMap<String, KbsFilter>();

        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");

            // Each filter map carries UserFilter set to true, and nothing on this page can change
            // it, because the filter-panel hooks below read and clear nothing.
            filtersMap.put("UserFilter", new KbsFilter(true));
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsFilter>.setFilters", filtersMap);
        }

        return filtersMap;
    }

    /* Orders */

    /* SetOrders */
    @Override
    protected Map<String, KbsOrder> setOrders() {
        // No entries are ever put here, so this always returns an empty map.
        Map<String, KbsOrder> ordersMap = new HashMap<String, KbsOrder>();

        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");


        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", ordersMap);
        }

        return ordersMap;
    }

    /* List */

    /* SetList */
    @Override
    protected void setList(JSONObject pageResponseJObject) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setList", pageResponseJObject);

            // The inherited pagination counters take the values of each response; if any key is
            // missing or parsing fails, the handler below resets them to the start constants.
            currentPage = pageResponseJObject.getInt("CurrentPage");
            itemsPerPage = pageResponseJObject.getInt("ItemsPerPage");
            totalItems = pageResponseJObject.getInt("TotalItems");
            totalPages = pageResponseJObject.getInt("TotalPages");
            items = pageResponseJObject.getJSONArray("Items");

            // When the server reports zero total items, no rows are added and a no-data dialog is
            // shown instead.
            if (totalItems > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJObject = items.getJSONObject(i);

                    // Rows whose module is not enabled are skipped, so the list can grow by fewer
                    // than items.length(): for 10 items with 3 in disabled modules, 7 rows are
                    // added.
                    String moduleId = itemJObject.getString("Modulo");

                    if (CRMMobile.kbsUtils.isModuleEnabled(moduleId)) {
                        Favorite favorite = new Favorite();
                        // The Favorite built on the previous line only serves to call the parser;
                        // its return value replaces it and is what gets added.
                        favorite = favorite.getFavoriteFromJsonObject(itemJObject, CRMMobile.kbsUtils, context, moduleId);
                        list.add(favorite);
                    }
                }

                // Rows are appended and never cleared here, so each new page adds below the
                // previous ones; the adapter is notified once, after the loop.
                adapter.notifyDataSetChanged();
            } else
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setList", ex);

            // After a failure the paging state looks like a fresh start, for example currentPage
            // goes back to KbsPaginationStartCurrentPage and totalItems to 0.
            currentPage = ConstUtils.KbsPaginationStartCurrentPage;
            itemsPerPage = ConstUtils.KbsPaginationStartItemsPerPage;
            totalItems = 0;
            totalPages = 0;
            items = null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setList");
        }
    }

    /* Adapter */

    /* StartAdapter */
    @Override
    protected void startAdapter() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startAdapter");

            // A fresh empty list is made on each call, so calling this again drops all rows;
            // setList needs both list and adapter to be non-null.
            list = new ArrayList<Favorite>();
            adapter = new FavoriteAdapter(context, 0, list);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }

    /* SetFiltersLayout */
    @Override
    protected View setFilters(int layoutID) {
        // This page supplies no filter view, so getFilters and removeFilters below have nothing to
        // read or reset.
        return null;
    }

    @Override
    protected void getFilters(View filtersView) {
    }

    /* RemoveFilters */
    @Override
    protected void removeFilters() {
    }
}
