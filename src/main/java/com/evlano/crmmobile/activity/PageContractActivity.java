/*
 * Lists contract records page by page in a ListView, on top of PageActivity, with a fixed page URL
 * and module code. The filter fields are the shared state. onCreate clears them and then takes an
 * optional company from the Intent, getFilters copies what the user typed, setFilters(int) writes
 * them into a freshly inflated view, and setFilters() turns them into the request filter map.
 * startAdapter must run before setList, because setList appends parsed Contract objects to the
 * list that startAdapter creates and then refreshes the adapter. Every method logs its start and
 * end and catches and logs its own exceptions.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.ContractAdapter;
import com.evlano.crmmobile.entity.Contract;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity per elencare i dati di una pagina di contratti
 *
 */
public class PageContractActivity extends PageActivity {

    /**
     * Filter state. GuidImpresa comes only from the Intent, GuidImpresaDsc from the Intent or the
     * filter view, and IdContratto only from the filter view; a null or empty value means that key
     * is not sent.
     */
    private String GuidImpresa, GuidImpresaDsc, IdContratto;

    /**
     * Looked up again from whichever view setFilters(int) or getFilters receives, so they point at
     * the latest filter layout.
     */
    private EditText guidimpresadscEditText, idcontrattoEditText;

    /**
     * Filled by setList; both are created together in startAdapter, so the adapter observes this
     * exact list instance.
     */
    private List<Contract> list;
    private ContractAdapter adapter;

    /**
     * Simple name of the runtime class, used as the tag of every log call here.
     */
    private String className = this.getClass().getSimpleName();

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
            pageUrl = ConstUtils.KbsControllerCrmContrattiPage;

            // Imposto il modulo dei dati
            module = "C11";

            // Rimuovo eventuali filtri impostati
            removeFilters();

            // Se sono presenti, recupero altri parametri all'interno dell'Intent
            Intent intent = getIntent();
            // Runs after removeFilters so the Intent values are not wiped; without these extras
            // both company fields stay null and setFilters() adds no company filter.
            if (intent != null) {
                if (intent.hasExtra("CompanyGuid"))
                    GuidImpresa = intent.getStringExtra("CompanyGuid");
                if (intent.hasExtra("CompanyGuidDsc"))
                    GuidImpresaDsc = intent.getStringExtra("CompanyGuidDsc");
            }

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
     * Inflates the filter layout and fills it from the current state, returning null instead of a
     * partial view if anything throws. A company GUID from the Intent disables the description
     * box, since setFilters() then filters by the GUID; with a GUID but no description, the box
     * shows the R.string.contract_field_guidimpresadsc text, and with neither it keeps the
     * layout's own text.
     */
    @Override
    protected View setFilters(int idLayout) {
        View view = null;
        try {

            CRMMobile.logUtils.logStart(className, "View.setFilters", idLayout);

            // Inflate del layout dei filtri
            view = getLayoutInflater().inflate(idLayout, null);

            // Imposto i riferimenti agli EditText
            guidimpresadscEditText = view.findViewById(R.id.filters_contract_guidimpresadsc);
            idcontrattoEditText = view.findViewById(R.id.filters_contract_idcontratto);

            // Abilito/disabilito l`EditText della descrizione azienda
            if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setEnabled(false);
            else
                guidimpresadscEditText.setEnabled(true);

            // Utilizzo la descrizione dell'azienda se presente oppure setto il testo predefinito
            if (!TextUtils.isEmpty(GuidImpresaDsc))
                guidimpresadscEditText.setText(GuidImpresaDsc);
            else if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setText(R.string.contract_field_guidimpresadsc);

            // Se presente imposto il codice del contratto Editext
            if (!TextUtils.isEmpty(IdContratto))
                idcontrattoEditText.setText(IdContratto);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setFilters", ex);
            view = null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.setFilters", view);
        }
        return view;
    }

    /**
     * Reads the typed values back; an emptied box gives an empty string, which setFilters() skips
     * just like null. GuidImpresa is not read here, so a company passed in the Intent stays in
     * force even if the description text is edited.
     */
    @Override
    protected void getFilters(View view) {
        try {

            CRMMobile.logUtils.logStart(className, "void.getFilters", view);

            // Imposto i riferimenti agli EditText
            guidimpresadscEditText = view.findViewById(R.id.filters_contract_guidimpresadsc);
            idcontrattoEditText = view.findViewById(R.id.filters_contract_idcontratto);

            // Recupero il testo scritto dall'utente negli EditText
            GuidImpresaDsc = guidimpresadscEditText.getText().toString();
            IdContratto = idcontrattoEditText.getText().toString();

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.getFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.getFilters");
        }
    }

    /**
     * Clears all three filter fields; onCreate calls it before reading the Intent so no earlier
     * filter carries over.
     */
    @Override
    protected void removeFilters() {
        try {
            CRMMobile.logUtils.logStart(className, "void.removeFilters");
            // Azzero tutti i filtri
            GuidImpresa = null;
            GuidImpresaDsc = null;
            IdContratto = null;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.removeFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.removeFilters");
        }
    }

    /**
     * The company GUID takes priority: with GuidImpresa "G" and GuidImpresaDsc "Acme" only the
     * GuidImpresa key is added. The description and the contract code use the "lk" mode. If
     * something throws, the keys added so far are still returned.
     */
    @Override
    protected Map<String, KbsFilter> setFilters() {
        Map<String, KbsFilter> filters = new HashMap<String, KbsFilter>();
        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");

            // Setto il filtro per GuidImpresa se impostato, altrimenti applico il filtro per la descrizione dell'impresa
            if (!TextUtils.isEmpty(GuidImpresa))
                filters.put("GuidImpresa", new KbsFilter(GuidImpresa));
            else if (!TextUtils.isEmpty(GuidImpresaDsc))
                filters.put("GuidImpresaDsc", new KbsFilter(GuidImpresaDsc, "lk"));

            if (!TextUtils.isEmpty(IdContratto))
                filters.put("IdContratto", new KbsFilter(IdContratto, "lk"));

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsFilter>.setFilters", filters);
        }
        return filters;
    }

    /**
     * A fixed sort on IdContratto, descending; no user choice affects it.
     */
    @Override
    protected Map<String, KbsOrder> setOrders() {
        Map<String, KbsOrder> orders = new HashMap<String, KbsOrder>();
        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");

            // Setto l'ordinamento
            orders.put("IdContratto", new KbsOrder("DESC"));

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);
        }
        return orders;
    }

    /**
     * Copies the pagination counters from the response, then parses each Items element into a
     * Contract appended to the list, which is not cleared here, so rows from earlier calls remain.
     * A TotalItems of 0 shows a no-data alert instead. Any exception, including a null list,
     * resets the counters to the starting pagination constants and sets items to null.
     */
    @Override
    protected void setList(JSONObject response) {

        JSONObject jsonObject;
        Contract contract;

        try {

            CRMMobile.logUtils.logStart(className, "void.setList", response);

            currentPage = response.getInt("CurrentPage");
            itemsPerPage = response.getInt("ItemsPerPage");
            totalItems = response.getInt("TotalItems");
            totalPages = response.getInt("TotalPages");
            items = response.getJSONArray("Items");

            // Decided by TotalItems, not by the Items length, so TotalItems above zero with an
            // empty array adds nothing and shows no alert.
            if (totalItems > 0) {

                for (int i = 0; i < items.length(); i++) {
                    jsonObject = items.getJSONObject(i);
                    contract = new Contract().getContractFromJsonObject(jsonObject);
                    list.add(contract);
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

            // A new empty list on every call drops rows from earlier pages; setList needs it to be
            // non-null.
            list = new ArrayList<Contract>();
            adapter = new ContractAdapter(context, 0, list, ConstUtils.KbsShowInList);

            // Imposto l'adattatore
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }

}
