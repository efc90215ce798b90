/*
 * Lists helpdesk records page by page in a ListView on top of PageActivity, with text filters for
 * company, Numero and Hd_Key plus two boolean filters. onCreate resets the filters to their
 * defaults and then lets Intent extras set the company and the user flag. getFilters copies the
 * filter view back into the fields, setFilters(int) fills a fresh view from them, and setFilters()
 * turns them into the request map. startAdapter must run before setList, which appends parsed
 * Helpdesk rows to the list it creates and refreshes the adapter. Every method logs its start and
 * end and catches and logs its own exceptions.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.HelpdeskAdapter;
import com.evlano.crmmobile.entity.Helpdesk;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity per elencare i dati di una pagina di helpdesk
 *
 */
public class PageHelpdeskActivity extends PageActivity {

    /**
     * Text filter state. GuidImpresa is set only from the Intent, GuidImpresaDsc from the Intent
     * or the filter view, and Numero and Hd_Key only from the view; null or empty means no filter
     * for that key.
     */
    private String GuidImpresa, GuidImpresaDsc, Numero, Hd_Key;
    /**
     * Boolean filters, always sent; removeFilters sets HelpdeskAperti to true and FiltroUtente to
     * false.
     */
    private boolean HelpdeskAperti, FiltroUtente;

    /**
     * Looked up again from whichever view setFilters(int) or getFilters receives, so they point at
     * the latest layout.
     */
    private EditText guidimpresadscEditText, numeroEditText, hd_keyEditText;
    private CheckBox helpdeskapertiCheckBox, filtroutenteCheckBox;

    /**
     * Created together in startAdapter and filled by setList.
     */
    private List<Helpdesk> list;
    private HelpdeskAdapter adapter;

    /**
     * Simple name of the runtime class, used as the log tag.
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
            pageUrl = ConstUtils.KbsControllerCrmHelpdeskPage;

            // Imposto il modulo dei dati
            module = "C09";

            // Rimuovo eventuali filtri impostati
            removeFilters();

            // Se sono presenti, recupero altri parametri all'interno dell'Intent
            Intent intent = getIntent();
            // Runs after removeFilters so the Intent values survive. A UserFilter extra replaces
            // the false default of FiltroUtente, and the box in the filter view starts checked to
            // match.
            if (intent != null) {
                if (intent.hasExtra("CompanyGuid"))
                    GuidImpresa = intent.getStringExtra("CompanyGuid");
                if (intent.hasExtra("CompanyGuidDsc"))
                    GuidImpresaDsc = intent.getStringExtra("CompanyGuidDsc");
                if (intent.hasExtra("UserFilter"))
                    FiltroUtente = intent.getBooleanExtra("UserFilter",false);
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
     * Inflates the filter layout and writes the current state into it, returning null if anything
     * throws. A company GUID from the Intent disables the description box; when no description
     * came with it, the box shows the R.string.helpdesk_field_guidimpresadsc text. The check boxes
     * mirror the boolean fields, so after removeFilters the HelpdeskAperti box starts checked.
     */
    @Override
    protected View setFilters(int idLayout) {
        View view = null;
        try {

            CRMMobile.logUtils.logStart(className, "View.setFilters", idLayout);

            // Inflate del layout dei filtri
            view = getLayoutInflater().inflate(idLayout, null);

            // Imposto i riferimenti agli EditText e alle CheckBox
            guidimpresadscEditText = view.findViewById(R.id.filters_helpdesk_guidimpresadsc);
            numeroEditText = view.findViewById(R.id.filters_helpdesk_numero);
            hd_keyEditText = view.findViewById(R.id.filters_helpdesk_hd_key);
            helpdeskapertiCheckBox = view.findViewById(R.id.filters_helpdesk_aperti);
            filtroutenteCheckBox = view.findViewById(R.id.filters_helpdesk_userfilter);

            // Abilito/disabilito l`EditText della descrizione azienda
            if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setEnabled(false);
            else
                guidimpresadscEditText.setEnabled(true);

            // Utilizzo la descrizione dell'azienda se presente oppure setto il testo predefinito
            if (!TextUtils.isEmpty(GuidImpresaDsc))
                guidimpresadscEditText.setText(GuidImpresaDsc);
            else if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setText(R.string.helpdesk_field_guidimpresadsc);

            // Se presenti imposto il numero e Hd_Key dell'helpdesk
            if (!TextUtils.isEmpty(Numero))
                numeroEditText.setText(Numero);

            if (!TextUtils.isEmpty(Hd_Key))
                hd_keyEditText.setText(Hd_Key);

            // Imposto le CheckBox
            helpdeskapertiCheckBox.setChecked(HelpdeskAperti);
            filtroutenteCheckBox.setChecked(FiltroUtente);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setFilters", ex);
            view = null;
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.setFilters", view);
        }
        return view;
    }

    /**
     * Copies the typed text and the check box states back into the fields. An emptied box gives an
     * empty string, which setFilters() skips. GuidImpresa is not read here, so a company from the
     * Intent stays applied even if the description is edited.
     */
    @Override
    protected void getFilters(View view) {
        try {

            CRMMobile.logUtils.logStart(className, "void.getFilters", view);

            // Imposto i riferimenti agli EditText e alle CheckBox
            guidimpresadscEditText = view.findViewById(R.id.filters_helpdesk_guidimpresadsc);
            numeroEditText = view.findViewById(R.id.filters_helpdesk_numero);
            hd_keyEditText = view.findViewById(R.id.filters_helpdesk_hd_key);
            helpdeskapertiCheckBox = view.findViewById(R.id.filters_helpdesk_aperti);
            filtroutenteCheckBox = view.findViewById(R.id.filters_helpdesk_userfilter);

            // Recupero il testo scritto dall'utente negli EditText
            GuidImpresaDsc = guidimpresadscEditText.getText().toString();
            Numero = numeroEditText.getText().toString();
            Hd_Key = hd_keyEditText.getText().toString();

            // Recupero il valore impostato nelle CheckBox
            HelpdeskAperti = helpdeskapertiCheckBox.isChecked();
            FiltroUtente = filtroutenteCheckBox.isChecked();

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.getFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.getFilters");
        }
    }

    /**
     * Unlike the contract page, the reset also sets the booleans: HelpdeskAperti true and
     * FiltroUtente false.
     */
    @Override
    protected void removeFilters() {
        try {
            CRMMobile.logUtils.logStart(className, "void.removeFilters");
            // Ripristino i valori predefiniti dei filtri
            GuidImpresa = null;
            GuidImpresaDsc = null;
            Numero = null;
            Hd_Key = null;
            HelpdeskAperti = true;
            FiltroUtente = false;
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.removeFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.removeFilters");
        }
    }

    /**
     * GuidImpresa takes priority over GuidImpresaDsc: GUID "G" with description "Acme" gives only
     * the GuidImpresa key. Numero and Hd_Key use the "lk" mode and are added only when non-empty.
     * HelpdeskAperti and UserFilter are always added, so an unchecked box sends false rather than
     * leaving the key out.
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

            if (!TextUtils.isEmpty(Numero))
                filters.put("Numero", new KbsFilter(Numero, "lk"));

            if (!TextUtils.isEmpty(Hd_Key))
                filters.put("Hd_Key", new KbsFilter(Hd_Key, "lk"));

            filters.put("HelpdeskAperti", new KbsFilter(HelpdeskAperti));

            filters.put("UserFilter", new KbsFilter(FiltroUtente));

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsFilter>.setFilters", filters);
        }
        return filters;
    }

    /**
     * Two fixed sort keys: Int1 through KbsOrder's no-argument constructor, and Numero descending.
     */
    @Override
    protected Map<String, KbsOrder> setOrders() {
        Map<String, KbsOrder> orders = new HashMap<String, KbsOrder>();
        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsOrder>.setOrders");

            // Setto l'ordinamento
            orders.put("Int1", new KbsOrder());
            orders.put("Numero", new KbsOrder("DESC"));

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);
        }
        return orders;
    }

    /**
     * Sets the pagination counters from the response, then parses every Items element into a
     * Helpdesk appended to the list, which is not cleared here, so rows from earlier calls remain.
     * A TotalItems of 0 shows a no-data alert. Any exception resets the counters to the starting
     * constants and sets items to null.
     */
    @Override
    protected void setList(JSONObject response) {

        JSONObject jsonObject;
        Helpdesk helpdesk;

        try {

            CRMMobile.logUtils.logStart(className, "void.setList", response);

            currentPage = response.getInt("CurrentPage");
            itemsPerPage = response.getInt("ItemsPerPage");
            totalItems = response.getInt("TotalItems");
            totalPages = response.getInt("TotalPages");
            items = response.getJSONArray("Items");

            // Decided by TotalItems rather than the Items length, so TotalItems above zero with an
            // empty array adds nothing and shows no alert.
            if (totalItems > 0) {

                for (int i = 0; i < items.length(); i++) {
                    jsonObject = items.getJSONObject(i);
                    helpdesk = new Helpdesk().getHelpdeskFromJsonObject(jsonObject);
                    list.add(helpdesk);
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

            // A new empty list on every call drops earlier rows; setList needs it to be non-null.
            list = new ArrayList<Helpdesk>();
            adapter = new HelpdeskAdapter(context, 0, list, ConstUtils.KbsShowInList);

            // Imposto l'adattatore
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }

}
