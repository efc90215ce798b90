/*
 * Lists favorite entries in a ListView on top of PageActivity, with no filter view and no sort
 * keys. The only request filter is a fixed UserFilter flag set to true. startAdapter must run
 * before setList, which keeps only entries whose module is enabled, builds a Favorite for each and
 * appends it to the list the adapter shows.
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

/**
 * Activity per elencare i dati di una pagina di preferiti dell`utente
 *
 */
public class PageFavoriteActivity extends PageActivity {

    /**
     * Created together in startAdapter, so the adapter observes this list instance.
     */
    private List<Favorite> list;
    private FavoriteAdapter adapter;

    /**
     * Simple name of the runtime class, used as the log tag.
     */
    private String className = this.getClass().getSimpleName();

    /**
     * Unlike the other page activities, this reads no Intent extras and does not call
     * removeFilters; the map from setFilters() depends on no field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            CRMMobile.logUtils.logStart(className, "void.onCreate");

            // onCreate nella classe base
            super.onCreate(savedInstanceState);

            // Imposto il nome dell'activity
            activity = this.getLocalClassName();

            // Imposto l'oggetto Context
            context = this;

            // Imposto l'Async Task
            pageTask = null;

            // Imposto l'URL della pagina
            pageUrl = ConstUtils.KbsControllerLogEntitaGetFavorites;

            // Imposto il modulo dei dati
            module = "FAVORITE";

            CRMMobile.logUtils.logVerbose(className, "void.onCreate","PageUrl", pageUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate","Module", module);

            // Avvio il caricamento della pagina
            beginPage();

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }

    }

    /**
     * Ignores idLayout and inflates nothing; with no filter fields in this class, getFilters and
     * removeFilters have nothing to read or reset.
     */
    @Override
    protected View setFilters(int idLayout) {
        /* NON IMPLEMENTATO */
        return null;
    }

    @Override
    protected void getFilters(View view) {
	    /* NON IMPLEMENTATO */
    }

    @Override
    protected void removeFilters() {
	    /* NON IMPLEMENTATO */
    }

    /**
     * Always returns a single UserFilter key set to true; nothing the user does changes it.
     */
    @Override
    protected Map<String, KbsFilter> setFilters() {
        // Setto il filtro per utente
        Map<String, KbsFilter> filters = new HashMap<String, KbsFilter>();
        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");

            filters.put("UserFilter", new KbsFilter(true));

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsFilter>.setFilters", filters);
        }
        return filters;
    }

    /**
     * Returns an empty map, so the request carries no sort keys.
     */
    @Override
    protected Map<String, KbsOrder> setOrders() {
        Map<String, KbsOrder> orders = new HashMap<String, KbsOrder>();
        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");
            /* NESSUN ORDINAMENTO */
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);
        }
        return orders;
    }

    /**
     * Handles pagination as the other page activities do: the counters are copied from the
     * response, and on any exception they are reset to the starting constants with items set to
     * null. A missing Modulo key makes getString throw, which ends the loop; rows added before it
     * stay in the list.
     */
    @Override
    protected void setList(JSONObject response) {

        JSONObject jsonObject;
        String moduleId;
        Favorite favorite;

        try {

            CRMMobile.logUtils.logStart(className, "void.setList", response);

            currentPage = response.getInt("CurrentPage");
            itemsPerPage = response.getInt("ItemsPerPage");
            totalItems = response.getInt("TotalItems");
            totalPages = response.getInt("TotalPages");
            items = response.getJSONArray("Items");

            if (totalItems > 0) {

                for (int i = 0; i < items.length(); i++) {
                    jsonObject = items.getJSONObject(i);
                    moduleId = jsonObject.getString("Modulo");
                    // Only entries whose module is enabled become rows, so a page can show fewer
                    // rows than ItemsPerPage. If every entry belongs to a disabled module, the
                    // page shows none and no alert appears, because the alert depends on
                    // TotalItems alone.
                    if (CRMMobile.kbsUtils.isModuleEnabled(moduleId)) {
                        favorite = new Favorite().getFavoriteFromJsonObject(jsonObject, CRMMobile.kbsUtils, context, moduleId);
                        list.add(favorite);
                    }
                }

                // Aggiorno l'adapter
                adapter.notifyDataSetChanged();

            } else {
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
            }

        } catch (Exception ex) {

            CRMMobile.logUtils.logError(className, "void.setList", ex);

            // Ripristino in caso di eccezione i valori predefiniti dell'activity
            currentPage = ConstUtils.KbsPaginationStartCurrentPage;
            itemsPerPage = ConstUtils.KbsPaginationStartItemsPerPage;
            totalItems = 0;
            totalPages = 0;
            items = null;

        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setList");
        }

    }

    // Metodo per inizializzare l'adapter
    @Override
    protected void startAdapter() {
        try {

            CRMMobile.logUtils.logStart(className, "void.startAdapter");

            // A new empty list replaces earlier rows; unlike the other adapters, FavoriteAdapter
            // gets no ConstUtils.KbsShowInList argument.
            list = new ArrayList<Favorite>();
            adapter = new FavoriteAdapter(context, 0, list);

            // Imposto l'adattatore
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }

}
