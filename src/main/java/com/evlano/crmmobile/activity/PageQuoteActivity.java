/*
 * Shows a paged list of quotes for module "C02" with a filter panel for company, quote id and
 * description. onCreate clears the filter fields, takes an optional company GUID and description
 * from the launching Intent, and then calls beginPage. setFilters(int) builds the panel from the
 * current field values, getFilters reads the typed values back, and setFilters() turns them into
 * request filters, while setOrders asks for IdOfferta descending. startAdapter creates the Quote
 * list bound to listView, and setList appends each parsed response page to it.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.QuoteAdapter;
import com.evlano.crmmobile.entity.Quote;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageQuoteActivity extends PageActivity {

    private String className = getClass().getSimpleName();

    /**
     * These are reassigned from the view passed to setFilters(int) or getFilters, so they always
     * point at the panel most recently built or read.
     */
    private EditText guidimpresadscEditText;
    private EditText idoffertaEditText;
    private EditText descrizioneEditText;

    /**
     * Filter state kept between panel openings; null means unset. GuidImpresa comes only from the
     * Intent and is never read back from the panel, while the other three are overwritten by
     * getFilters.
     */
    private String GuidImpresa;
    private String GuidImpresaDsc;
    private String IdOfferta;
    private String Descrizione;

    private List<Quote> list;
    private QuoteAdapter adapter;

    /* Activity */

    /* onCreate */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            activity = this.getLocalClassName();
            context = this;
            pageTask = null;
            pageUrl = ConstUtils.KbsControllerOffertePage;
            module = "C02";

            // removeFilters runs first so that all four filter fields start null; an extra that is
            // missing from the Intent leaves its field null.
            removeFilters();

            Intent currentIntent = getIntent();

            if (currentIntent != null) {
                if (currentIntent.hasExtra("CompanyGuid"))
                    GuidImpresa = currentIntent.getStringExtra("CompanyGuid");

                if (currentIntent.hasExtra("CompanyGuidDsc"))
                    GuidImpresaDsc = currentIntent.getStringExtra("CompanyGuidDsc");
            }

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

    /* SetFiltersLayout */
    @Override
    protected View setFilters(int layoutID) {
        View filtersView = null;

        try {
            CRMMobile.logUtils.logStart(className, "View.setFilters", layoutID);

            // Inflated without a parent view, so no layout parameters from a container are applied
            // to the panel root.
            filtersView = this.getLayoutInflater().inflate(layoutID, null);

            guidimpresadscEditText = filtersView.findViewById(R.id.filters_quote_guidimpresadsc);
            idoffertaEditText = filtersView.findViewById(R.id.filters_quote_idofferta);
            descrizioneEditText = filtersView.findViewById(R.id.filters_quote_descrizione);

            // When a company GUID came from the Intent, the company field is locked, because
            // setFilters() then filters on that exact GUID and ignores any typed description.
            if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setEnabled(false);
            else
                guidimpresadscEditText.setEnabled(true);

            // Example: opened with CompanyGuid but no CompanyGuidDsc, the locked field shows the
            // quote_field_guidimpresadsc string; with neither extra, it stays empty and editable.
            if (!TextUtils.isEmpty(GuidImpresaDsc))
                guidimpresadscEditText.setText(GuidImpresaDsc);
            else if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setText(R.string.quote_field_guidimpresadsc);

            if (!TextUtils.isEmpty(IdOfferta))
                idoffertaEditText.setText(IdOfferta);

            if (!TextUtils.isEmpty(Descrizione))
                descrizioneEditText.setText(Descrizione);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setFilters", ex);

            // On failure the caller gets null rather than a partly set-up view, and the finally
            // block logs the end with that null.
            filtersView = null;

            return null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.setFilters", filtersView);
        }

        return filtersView;
    }

    /* GetFilters */
    @Override
    protected void getFilters(View filtersView) {
        try {
            CRMMobile.logUtils.logStart(className, "void.getFilters", filtersView);

            // Views are looked up again inside the given view rather than reusing the fields, so
            // this reads whichever panel is passed in.
            guidimpresadscEditText = filtersView.findViewById(R.id.filters_quote_guidimpresadsc);
            idoffertaEditText = filtersView.findViewById(R.id.filters_quote_idofferta);
            descrizioneEditText = filtersView.findViewById(R.id.filters_quote_descrizione);

            // Empty boxes give empty strings rather than null; setFilters() treats both the same
            // through TextUtils.isEmpty. A locked company field may hold the placeholder text,
            // which is not sent while GuidImpresa is set.
            GuidImpresaDsc = guidimpresadscEditText.getText().toString();
            IdOfferta = idoffertaEditText.getText().toString();
            Descrizione = descrizioneEditText.getText().toString();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.getFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.getFilters");
        }
    }

    /* RemoveFilters */
    @Override
    protected void removeFilters() {
        try {
            CRMMobile.logUtils.logStart(className, "void.removeFilters");

            // Also called from onCreate before any panel exists, so it only resets fields and
            // touches no view.
            GuidImpresa = null;
            GuidImpresaDsc = null;
            IdOfferta = null;
            Descrizione = null;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.removeFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.removeFilters");
        }
    }

    /* SetFilters */
    @Override
    protected Map<String, KbsFilter> setFilters() {
        Map<String, KbsFilter> filtersMap = new HashMap<String, KbsFilter>();

        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");

            // The exact GUID takes precedence: with both set, only GuidImpresa is sent, and a
            // description alone is sent as an "lk" match. Text fields add entries only when
            // non-empty, so with nothing filled in the map stays empty.
            if (!TextUtils.isEmpty(GuidImpresa))
                filtersMap.put("GuidImpresa", new KbsFilter(GuidImpresa));
            else if (!TextUtils.isEmpty(GuidImpresaDsc))
                filtersMap.put("GuidImpresaDsc", new KbsFilter(GuidImpresaDsc, "lk"));

            if (!TextUtils.isEmpty(IdOfferta))
                filtersMap.put("IdOfferta", new KbsFilter(IdOfferta, "lk"));

            if (!TextUtils.isEmpty(Descrizione))
                filtersMap.put("Descrizione", new KbsFilter(Descrizione, "lk"));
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
        Map<String, KbsOrder> ordersMap = new HashMap<String, KbsOrder>();

        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");

            // Requests a single descending sort on IdOfferta.
            ordersMap.put("IdOfferta", new KbsOrder("DESC"));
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

            // Pagination counters are refreshed from each response; a missing key throws and lands
            // in the reset below.
            currentPage = pageResponseJObject.getInt("CurrentPage");
            itemsPerPage = pageResponseJObject.getInt("ItemsPerPage");
            totalItems = pageResponseJObject.getInt("TotalItems");
            totalPages = pageResponseJObject.getInt("TotalPages");
            items = pageResponseJObject.getJSONArray("Items");

            // A response with zero total items adds nothing and shows the no-data dialog.
            if (totalItems > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJObject = items.getJSONObject(i);

                    Quote quote = new Quote();

                    // The empty Quote only serves to call the parser; the returned object is what
                    // is added.
                    quote = quote.getQuoteFromJsonObject(itemJObject);

                    list.add(quote);
                }

                // New rows are appended to the existing ones, and the adapter is notified once
                // after the whole page is added.
                adapter.notifyDataSetChanged();
            } else
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setList", ex);

            // After any failure the paging fields fall back to the start constants and items to
            // null.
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

            // The adapter gets the very list that setList appends to, which is why
            // notifyDataSetChanged there is enough to show new rows.
            list = new ArrayList<Quote>();
            adapter = new QuoteAdapter(context, 0, list, ConstUtils.KbsShowInList);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }
}
