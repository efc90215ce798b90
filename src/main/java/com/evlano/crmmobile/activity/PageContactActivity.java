/*
 * Runs a paged list of contacts, either narrowed to one company passed in the intent (CompanyGuid,
 * with CompanyGuidDsc as its label) or filtered by a company description typed in. onCreate sets
 * the contact endpoint and module, resets the filters, reads up to three intent extras and calls
 * beginPage. The filter fields pass through setFilters(int) into the widgets, back through
 * getFilters, and into the query map built by setFilters(). The company GUID is never read back
 * from the view, so it stays in force until removeFilters clears it. setList appends the parsed
 * Contact rows to the list created in startAdapter.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.ContactAdapter;
import com.evlano.crmmobile.entity.Contact;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageContactActivity extends PageActivity {

    private String className = getClass().getSimpleName();

    /**
     * GuidImpresa is the exact company key from the intent. GuidImpresaDsc and
     * CodAnagraficaIndividuoDsc are text matches, the latter taken from the Nominativo extra.
     */
    private String GuidImpresa;
    private String GuidImpresaDsc;
    private String CodAnagraficaIndividuoDsc;

    private EditText guidimpresadscEditText;
    private EditText codanagraficaindividuodscEditText;

    private List<Contact> list;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");
            super.onCreate(savedInstanceState);
            activity = getLocalClassName();
            context = this;
            pageTask = null;
            pageUrl = ConstUtils.KbsControllerAssAnagraficaRuoliPage;
            module = "C01C";
            // Reset first so that the extras read below are not wiped; any extra that is missing
            // stays null.
            removeFilters();
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("CompanyGuid")) {
                    GuidImpresa = intent.getStringExtra("CompanyGuid");
                }
                if (intent.hasExtra("CompanyGuidDsc")) {
                    GuidImpresaDsc = intent.getStringExtra("CompanyGuidDsc");
                }
                if (intent.hasExtra("Nominativo")) {
                    CodAnagraficaIndividuoDsc = intent.getStringExtra("Nominativo");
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
            vFilter = inflater.inflate(resource, null);
            guidimpresadscEditText = vFilter.findViewById(R.id.filters_contact_codanagraficaaziendedsc);
            codanagraficaindividuodscEditText = vFilter.findViewById(R.id.filters_contact_codanagraficaindividuodsc);
            // The company field is locked when the list is opened for a given company
            if (!TextUtils.isEmpty(GuidImpresa)) {
                guidimpresadscEditText.setEnabled(false);
            } else {
                guidimpresadscEditText.setEnabled(true);
            }
            if (!TextUtils.isEmpty(GuidImpresaDsc)) {
                guidimpresadscEditText.setText(GuidImpresaDsc);
            } else if (!TextUtils.isEmpty(GuidImpresa)) {
                // GUID without a label: the box shows the field's caption string so that it is not
                // blank while locked.
                guidimpresadscEditText.setText(R.string.contact_field_codanagraficaaziendedsc);
            }
            // Left untouched when empty, so the layout's own empty state shows.
            if (!TextUtils.isEmpty(CodAnagraficaIndividuoDsc)) {
                codanagraficaindividuodscEditText.setText(CodAnagraficaIndividuoDsc);
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "View.setFilters", e);
            // Any failure returns null instead of a half-built view.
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
            guidimpresadscEditText = view.findViewById(R.id.filters_contact_codanagraficaaziendedsc);
            codanagraficaindividuodscEditText = view.findViewById(R.id.filters_contact_codanagraficaindividuodsc);
            GuidImpresaDsc = guidimpresadscEditText.getText().toString();
            CodAnagraficaIndividuoDsc = codanagraficaindividuodscEditText.getText().toString();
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
            // Clearing GuidImpresa also lifts the company restriction that came from the intent,
            // so the next setFilters(int) unlocks the company box.
            GuidImpresa = null;
            GuidImpresaDsc = null;
            CodAnagraficaIndividuoDsc = null;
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
            if (!TextUtils.isEmpty(GuidImpresa)) {
                filters.put("CodAnagraficaAziende", new KbsFilter(GuidImpresa));
            } else if (!TextUtils.isEmpty(GuidImpresaDsc)) {
                filters.put("CodAnagraficaAziendeDsc", new KbsFilter(GuidImpresaDsc, "lk"));
            }
            if (!TextUtils.isEmpty(CodAnagraficaIndividuoDsc)) {
                filters.put("CodAnagraficaIndividuoDsc", new KbsFilter(CodAnagraficaIndividuoDsc, "lk"));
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
            // A single sort key, the contact name description.
            orders.put("CodAnagraficaIndividuoDsc", new KbsOrder());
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
            // Zero total items shows the no-data dialog and leaves the current rows in place.
            if (totalItems > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object;
                    Contact contact;
                    object = items.getJSONObject(i);
                    contact = new Contact().getContactFromJsonObject(object);
                    // Adds to the rows already shown, so each loaded page extends the list; this
                    // needs the list from startAdapter.
                    list.add(contact);
                }
                // Notified once per batch, after all rows are added.
                adapter.notifyDataSetChanged();
            } else {
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
            }
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.setList", e);
            // On a parse or list failure, paging goes back to the start constants and items to
            // null, so the next load begins again from the first page.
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
            list = new ArrayList<Contact>();
            adapter = new ContactAdapter(context, 0, list, ConstUtils.KbsShowInList);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", e);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }
}
