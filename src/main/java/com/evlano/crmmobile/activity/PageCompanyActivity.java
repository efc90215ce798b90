/*
 * Runs a paged, filterable list of companies: onCreate points the page at the company endpoint,
 * resets the filters, takes an optional RagioneSociale from the launching intent, then calls
 * beginPage. The three filter values live in fields. setFilters(int) copies them into an inflated
 * filter view, getFilters copies them back out, removeFilters resets them, and setFilters() turns
 * them into the query map. setList parses a page of JSON into Company objects and adds them to the
 * list that startAdapter creates. That list must exist before any results arrive.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.CompanyAdapter;
import com.evlano.crmmobile.entity.Company;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageCompanyActivity extends PageActivity {

    private String className = getClass().getSimpleName();

    /**
     * Current filter values, kept apart from the widgets so they survive between openings of the
     * filter view.
     */
    private String RagioneSociale;
    private String CodiceErp;
    private boolean AnagraficaAperta;

    private EditText ragionesocialeEditText;
    private EditText codiceerpEditText;
    private CheckBox anagraficaapertaCheckBox;

    /**
     * Created together in startAdapter; setList only appends to this list and then notifies this
     * adapter.
     */
    private List<Company> list;
    private CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");
            super.onCreate(savedInstanceState);
            activity = getLocalClassName();
            context = this;
            pageTask = null;
            pageUrl = ConstUtils.KbsControllerAssAnagraficaImpresaPage;
            module = "C01";
            // The reset has to come before the intent is read; otherwise it would wipe an incoming
            // RagioneSociale.
            removeFilters();
            Intent intent = getIntent();
            if (intent != null) {
                // When the extra is absent the field keeps the null from removeFilters, so no name
                // filter is sent.
                if (intent.hasExtra("RagioneSociale")) {
                    RagioneSociale = intent.getStringExtra("RagioneSociale");
                }
            }
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
            beginPage();
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.onCreate", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    @Override
    protected View setFilters(int resource) {
        View vFilter = null;
        try {
            CRMMobile.logUtils.logStart(className, "View.setFilters", resource);
            LayoutInflater inflater = getLayoutInflater();
            // No parent is given, so the view comes back detached for the caller to place.
            vFilter = inflater.inflate(resource, null);
            ragionesocialeEditText = vFilter.findViewById(R.id.filters_company_ragionesociale);
            if (!TextUtils.isEmpty(RagioneSociale)) {
                ragionesocialeEditText.setText(RagioneSociale);
            }
            codiceerpEditText = vFilter.findViewById(R.id.filters_company_codiceerp);
            if (!TextUtils.isEmpty(CodiceErp)) {
                codiceerpEditText.setText(CodiceErp);
            }
            anagraficaapertaCheckBox = vFilter.findViewById(R.id.filters_company_anagraficaaperta);
            // Always set, because removeFilters guarantees a definite value (true by default).
            anagraficaapertaCheckBox.setChecked(AnagraficaAperta);
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "View.setFilters", e);
            // Any failure returns null instead of a half-filled view.
            vFilter = null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.setFilters", vFilter);
        }
        return vFilter;
    }

    @Override
    protected void getFilters(View view) {
        try {
            CRMMobile.logUtils.logStart(className, "void.getFilters", view);
            ragionesocialeEditText = view.findViewById(R.id.filters_company_ragionesociale);
            codiceerpEditText = view.findViewById(R.id.filters_company_codiceerp);
            anagraficaapertaCheckBox = view.findViewById(R.id.filters_company_anagraficaaperta);
            RagioneSociale = ragionesocialeEditText.getText().toString();
            CodiceErp = codiceerpEditText.getText().toString();
            AnagraficaAperta = anagraficaapertaCheckBox.isChecked();
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.getFilters", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.getFilters");
        }
    }

    @Override
    protected void removeFilters() {
        try {
            CRMMobile.logUtils.logStart(className, "void.removeFilters");
            RagioneSociale = null;
            CodiceErp = null;
            // The default is true, so even an unfiltered page sends RegistryOpen = true.
            AnagraficaAperta = true;
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.removeFilters", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.removeFilters");
        }
    }

    @Override
    protected Map<String, KbsFilter> setFilters() {
        Map<String, KbsFilter> filters = new HashMap<String, KbsFilter>();
        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");
            filters.put("RegistryOpen", new KbsFilter(AnagraficaAperta));
            if (!TextUtils.isEmpty(RagioneSociale)) {
                filters.put("RagioneSocialePulito", new KbsFilter(RagioneSociale));
            }
            if (!TextUtils.isEmpty(CodiceErp)) {
                filters.put("CodiceErp", new KbsFilter(CodiceErp, "lk"));
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsFilter>.setFilters", filters);
        }
        return filters;
    }

    @Override
    protected Map<String, KbsOrder> setOrders() {
        Map<String, KbsOrder> orders = new HashMap<String, KbsOrder>();
        try {
            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");
            orders.put("RagioneSociale", new KbsOrder());
            orders.put("CodiceAnagrafica", new KbsOrder());
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);
        }
        return orders;
    }

    @Override
    protected void setList(JSONObject content) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setList", content);
            currentPage = content.getInt("CurrentPage");
            itemsPerPage = content.getInt("ItemsPerPage");
            totalItems = content.getInt("TotalItems");
            totalPages = content.getInt("TotalPages");
            items = content.getJSONArray("Items");
            // With TotalItems 0 the list is left unchanged and a no-data dialog is shown instead.
            if (totalItems > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object;
                    Company company;
                    object = items.getJSONObject(i);
                    company = new Company().getCompanyFromJsonObject(object);
                    // Appends rather than replaces, so successive pages pile up in the same list;
                    // a null list from a skipped startAdapter lands in the catch below.
                    list.add(company);
                }
                // One notification after the whole batch instead of one per row.
                adapter.notifyDataSetChanged();
            } else {
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.setList", e);
            // A bad or partial response resets paging to the start constants and clears items, so
            // the next request starts over.
            currentPage = ConstUtils.KbsPaginationStartCurrentPage;
            itemsPerPage = ConstUtils.KbsPaginationStartItemsPerPage;
            totalItems = 0;
            totalPages = 0;
            items = null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setList");
        }
    }

    @Override
    protected void startAdapter() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startAdapter");
            list = new ArrayList<Company>();
            adapter = new CompanyAdapter(context, 0, list, ConstUtils.KbsShowInList);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }
}
