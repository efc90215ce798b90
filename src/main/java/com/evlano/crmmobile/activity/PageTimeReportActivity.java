/*
 * Shows time-report entries in a paged list through the PageActivity hooks. onCreate sets the page
 * URL, module code and report type, clears the filter fields, then loads the caller's three
 * voice-level GUIDs and user-filter flag from the intent before calling beginPage. The two
 * setFilters overloads and getFilters move values between the fields and the filter widgets, and
 * the map-returning setFilters turns the fields into KbsFilter entries. setOrders sorts by
 * IdConsuntivazione in descending order. startAdapter creates the list that the adapter shows, and
 * setList adds each response page's items to that list.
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
import com.evlano.crmmobile.adapter.TimeReportAdapter;
import com.evlano.crmmobile.entity.TimeReport;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PageTimeReportActivity extends PageActivity {

    /**
     * Tag passed to every logStart, logEnd and logError call in this class.
     */
    private String className = getClass().getSimpleName();

    /**
     * Created in startAdapter and shared with the adapter. setList appends to it and then notifies
     * the adapter, so the adapter shows whatever this list holds.
     */
    private List<TimeReport> list;
    private TimeReportAdapter adapter;

    /**
     * Set in onCreate. When it is non-null, setFilters() always sends it as the "Type" filter.
     */
    private Integer timeReportType;

    /**
     * Filter state. Null or empty strings are left out of the filter map, while FiltroUtente is
     * always sent.
     */
    private String IdConsuntivazione;
    private String PrimoLivVoceGuidRecordGuid;
    private String SecondoLivVoceGuidRecordGuid;
    private String TerzoLivVoceGuidRecordGuid;
    private String Note;
    private boolean FiltroUtente;

    /**
     * Bound again from the given view in both setFilters(int) and getFilters, so they always point
     * at the most recently used filter view.
     */
    private EditText idconsuntivazioneEditText;
    private EditText noteEditText;
    private CheckBox filtroutenteCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception here is logged and swallowed. If one is thrown before beginPage, the page
        // is never started.
        try {

            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            activity = getLocalClassName();

            context = this;

            pageTask = null;

            pageUrl = ConstUtils.KbsControllerKgcConsuntivazioniPage;

            module = "KCON01";

            timeReportType = ConstUtils.KbsTimeReportTimeReports;

            /**
             * Rimuovo i filtri dell'activity
             */

            removeFilters();

            // This must run after removeFilters, because removeFilters nulls the three GUIDs and
            // resets FiltroUtente. In the reverse order the caller's values would be lost.
            Intent intent = getIntent();

            if(intent != null) {

                // A missing extra leaves its field null, so setFilters() adds no filter for that
                // level.
                if(intent.hasExtra("PrimoLivVoceGuidRecordGuid")) {

                    PrimoLivVoceGuidRecordGuid = intent.getStringExtra("PrimoLivVoceGuidRecordGuid");

                }

                if(intent.hasExtra("SecondoLivVoceGuidRecordGuid")) {

                    SecondoLivVoceGuidRecordGuid = intent.getStringExtra("SecondoLivVoceGuidRecordGuid");

                }

                if(intent.hasExtra("TerzoLivVoceGuidRecordGuid")) {

                    TerzoLivVoceGuidRecordGuid = intent.getStringExtra("TerzoLivVoceGuidRecordGuid");

                }

                if(intent.hasExtra("UserFilter")) {

                    // getBooleanExtra returns false if the value is not a boolean.
                    FiltroUtente = intent.getBooleanExtra("UserFilter", false);

                }

            }

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "TimeReportType", timeReportType);

                /*
                 * Inizio la visualizzazione dell'activity
                 */

            beginPage();

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "void.onCreate", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "void.onCreate");

        }

    }

    @Override
    protected View setFilters(int resource) {

        View filtersView = null;

        try {

            CRMMobile.logUtils.logStart(className, "View.setFilters", resource);

            // Inflated with no parent, so layout parameters declared on the root of the resource
            // are not applied.
            View view = getLayoutInflater().inflate(resource, null);

            idconsuntivazioneEditText = view.findViewById(R.id.filters_timereport_idconsuntivazione);
            noteEditText = view.findViewById(R.id.filters_timereport_note);
            filtroutenteCheckBox = view.findViewById(R.id.filters_timereport_userfilter);

            // Only non-empty values are written, so after a reset the field keeps whatever text
            // the layout defines.
            if(!TextUtils.isEmpty(IdConsuntivazione)) {

                idconsuntivazioneEditText.setText(IdConsuntivazione);

            }

            if(!TextUtils.isEmpty(Note)) {

                noteEditText.setText(Note);

            }

            filtroutenteCheckBox.setChecked(FiltroUtente);

            // Assigned only after every step succeeds. If an exception is thrown earlier, the
            // method returns null.
            filtersView = view;

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "View.setFilters", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "View.setFilters", filtersView);

        }

        return filtersView;

    }

    @Override
    protected void getFilters(View view) {

        try {

            CRMMobile.logUtils.logStart(className, "void.getFilters", view);

            // Views are looked up in the view passed in, not in the earlier fields, so this reads
            // exactly the layout the caller hands over.
            idconsuntivazioneEditText = view.findViewById(R.id.filters_timereport_idconsuntivazione);
            noteEditText = view.findViewById(R.id.filters_timereport_note);
            filtroutenteCheckBox = view.findViewById(R.id.filters_timereport_userfilter);

            // An empty EditText gives "", which setFilters() treats like null and leaves out of
            // the map.
            IdConsuntivazione = idconsuntivazioneEditText.getText().toString();
            Note = noteEditText.getText().toString();
            FiltroUtente = filtroutenteCheckBox.isChecked();

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "void.getFilters", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "void.getFilters");

        }

    }

    @Override
    protected void removeFilters() {

        try {

            CRMMobile.logUtils.logStart(className, "void.removeFilters");

            /**
             * Inizializzo le variabili dei filtri della pagina
             */

            IdConsuntivazione = null;
            // The intent GUIDs are cleared as well, so after a reset the page is no longer limited
            // to the voice levels it was opened with.
            PrimoLivVoceGuidRecordGuid = null;
            SecondoLivVoceGuidRecordGuid = null;
            TerzoLivVoceGuidRecordGuid = null;
            Note = null;
            FiltroUtente = false;

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "void.removeFilters", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "void.removeFilters");

        }

    }

    @Override
    protected  Map<String, KbsFilter> setFilters() {

        // Created outside the try block, so a failure partway through still returns the entries
        // added before it.
        Map<String, KbsFilter> filters = new HashMap<String, KbsFilter>();

        try {

            CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");

            /**
             * Aggiungo eventuali filtri dell'Activity Personalizzati
             */

            if(timeReportType != null) {

                filters.put("Type", new KbsFilter(timeReportType));

            }

            if(!TextUtils.isEmpty(IdConsuntivazione)) {

                // Text fields pass the "lk" mode, while the GUID filters below use the
                // one-argument constructor.
                filters.put("IdConsuntivazione", new KbsFilter(IdConsuntivazione, "lk"));

            }

            if(!TextUtils.isEmpty(PrimoLivVoceGuidRecordGuid)) {

                filters.put("PrimoLivVoceGuidRecordGuid", new KbsFilter(PrimoLivVoceGuidRecordGuid));

            }

            if(!TextUtils.isEmpty(SecondoLivVoceGuidRecordGuid)) {

                filters.put("SecondoLivVoceGuidRecordGuid", new KbsFilter(SecondoLivVoceGuidRecordGuid));

            }

            if(!TextUtils.isEmpty(TerzoLivVoceGuidRecordGuid)) {

                filters.put("TerzoLivVoceGuidRecordGuid", new KbsFilter(TerzoLivVoceGuidRecordGuid));

            }

            if(!TextUtils.isEmpty(Note)) {

                filters.put("Note", new KbsFilter(Note, "lk"));

            }

            // This filter is added even when the flag is false. For example, with a non-null type,
            // IdConsuntivazione "12" and nothing else set, the map holds three keys: Type,
            // IdConsuntivazione and UserFilter.
            filters.put("UserFilter", new KbsFilter(FiltroUtente));

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", exception);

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

            // Sorts by a single key, IdConsuntivazione, in descending order.
            orders.put("IdConsuntivazione", new KbsOrder("DESC"));

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);

        }

        return orders;

    }

    @Override
    protected void setList(JSONObject jsonObjectPageResponse) {

        try {

            CRMMobile.logUtils.logStart(className, "void.setList", jsonObjectPageResponse);

            // If any of these keys is missing, getInt or getJSONArray throws and the catch block
            // resets the paging state.
            currentPage = jsonObjectPageResponse.getInt("CurrentPage");
            itemsPerPage = jsonObjectPageResponse.getInt("ItemsPerPage");
            totalItems = jsonObjectPageResponse.getInt("TotalItems");
            totalPages = jsonObjectPageResponse.getInt("TotalPages");
            items = jsonObjectPageResponse.getJSONArray("Items");

            // The branch depends on TotalItems, not on how many items this page holds. A total of
            // 0 shows the no_data dialog and leaves the list unchanged.
            if (totalItems > 0) {

                for (int i = 0; i < items.length(); i++) {

                    JSONObject jsonObjectData = items.getJSONObject(i);

                    TimeReport timeReport = new TimeReport().getTimeReportFromJsonObject(jsonObjectData);

                    // Appends rather than replacing, so rows from successive pages build up in the
                    // same list.
                    list.add(timeReport);

                }

                // Notified once after the loop, so the list view redraws a single time per page.
                adapter.notifyDataSetChanged();

            } else {

                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));

            }

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "void.setList", exception);

            // Falls back to the starting page values and drops the item array, so a failed parse
            // leaves no partial paging state behind.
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

            // A new list replaces any earlier one, dropping rows loaded before. setList depends on
            // this having run first.
            list = new ArrayList<TimeReport>();
            // KbsShowInList makes the adapter work in list mode.
            adapter = new TimeReportAdapter(context, 0, list, ConstUtils.KbsShowInList);

            listView.setAdapter(adapter);

        } catch (Exception exception) {

            CRMMobile.logUtils.logError(className, "void.startAdapter", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "void.startAdapter");

        }

    }

}
