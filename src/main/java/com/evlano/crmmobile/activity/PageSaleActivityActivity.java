/*
 * Shows a paged list of commercial activities for module "C03", which can be narrowed by company,
 * date range, activity id and the current user. onCreate fixes the activity type, clears the
 * filter fields, applies the CompanyGuid, CompanyGuidDsc and UserFilter extras from the Intent,
 * and then calls beginPage. setFilters(int) builds the filter panel from the fields, and
 * getFilters reads them back, storing the checked date-range button as its index. setFilters()
 * turns the fields into request filters, setOrders sorts by IdAttivita descending, and setList
 * appends each response page to the list that startAdapter binds to listView.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.adapter.ActivityAdapter;
import com.evlano.crmmobile.entity.Activity;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PageSaleActivityActivity extends PageActivity {

    private String className = getClass().getSimpleName();

    /**
     * Set once in onCreate and never cleared by removeFilters, so setFilters() adds it to each
     * filter map as long as it is non-null.
     */
    private UUID guidActivityType;
    private String GuidImpresa;
    private String GuidImpresaDsc;
    /**
     * Index of the checked date-range button, with -1 meaning none. Both switches map indexes 0 to
     * 3 to the 1, 7, 30 and expired buttons and to the day values 1, 7, 30 and -1.
     */
    private int RangeDate = -1;
    /**
     * View id of the checked button from the last getFilters; it only serves to find that button's
     * index.
     */
    int RangeDateRadio;
    private String IdAttivita;
    /**
     * Starts false after removeFilters, is set from the UserFilter extra or the checkbox, and is
     * sent in every filter map.
     */
    private boolean FiltroUtente;

    private EditText guidimpresadscEditText;
    private RadioGroup rangedateRadioGroup;
    private EditText idattivitaEditText;
    private CheckBox filtroutenteCheckBox;

    private List<Activity> list;
    private ActivityAdapter adapter;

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
            pageUrl = ConstUtils.KbsControllerAssAnagraficaAttivitaPage;
            module = "C03";
            // Set before removeFilters, which leaves this field alone.
            guidActivityType = ConstUtils.KbsGuidTipoAttivitaCommerciale;

            // Clears all panel-driven fields so that only the Intent extras below can pre-set
            // them.
            removeFilters();

            Intent currentIntent = getIntent();

            if (currentIntent != null) {
                if (currentIntent.hasExtra("CompanyGuid"))
                    GuidImpresa = currentIntent.getStringExtra("CompanyGuid");

                if (currentIntent.hasExtra("CompanyGuidDsc"))
                    GuidImpresaDsc = currentIntent.getStringExtra("CompanyGuidDsc");

                // Read only when present, so a missing extra keeps the false set by removeFilters.
                if (currentIntent.hasExtra("UserFilter"))
                    FiltroUtente = currentIntent.getBooleanExtra("UserFilter", false);
            }

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "GuidActivityType", guidActivityType);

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

            filtersView = this.getLayoutInflater().inflate(layoutID, null);

            guidimpresadscEditText = filtersView.findViewById(R.id.filters_activity_codiceanagraficaaziendedsc);
            rangedateRadioGroup = filtersView.findViewById(R.id.filters_activity_rangedate);
            idattivitaEditText = filtersView.findViewById(R.id.filters_activity_idattivita);

            if (!TextUtils.isEmpty(IdAttivita))
                idattivitaEditText.setText(IdAttivita);

            // A company GUID from the Intent locks the company field, since setFilters() sends
            // that exact GUID instead of any typed description.
            if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setEnabled(false);
            else
                guidimpresadscEditText.setEnabled(true);

            // With only a GUID known, the locked field shows the
            // activity_field_codiceanagraficaaziendedsc string as placeholder text.
            if (!TextUtils.isEmpty(GuidImpresaDsc))
                guidimpresadscEditText.setText(GuidImpresaDsc);
            else if (!TextUtils.isEmpty(GuidImpresa))
                guidimpresadscEditText.setText(R.string.activity_field_codiceanagraficaaziendedsc);

            // Restores the previous choice by index, and for -1 or any other value no button is
            // checked. These cases must match the order of the children in the layout, because
            // getFilters derives the index with indexOfChild.
            switch (RangeDate) {
                case 0:
                    rangedateRadioGroup.check(R.id.filters_activity_rangedate_1);
                    break;
                case 1:
                    rangedateRadioGroup.check(R.id.filters_activity_rangedate_7);
                    break;
                case 2:
                    rangedateRadioGroup.check(R.id.filters_activity_rangedate_30);
                    break;
                case 3:
                    rangedateRadioGroup.check(R.id.filters_activity_rangedate_expired);
                    break;
                default:
                    break;
            }

            // The checkbox state can come from the Intent extra before the panel was ever opened.
            filtroutenteCheckBox = filtersView.findViewById(R.id.filters_activity_userfilter);

            filtroutenteCheckBox.setChecked(FiltroUtente);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setFilters", ex);

            // On failure the caller gets null, and the finally block logs the end with that null.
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

            // Looked up inside the given view, so the values come from whichever panel is passed
            // in.
            guidimpresadscEditText = filtersView.findViewById(R.id.filters_activity_codiceanagraficaaziendedsc);
            rangedateRadioGroup = filtersView.findViewById(R.id.filters_activity_rangedate);
            idattivitaEditText = filtersView.findViewById(R.id.filters_activity_idattivita);
            filtroutenteCheckBox = filtersView.findViewById(R.id.filters_activity_userfilter);

            // A locked company field may hold the placeholder text; it is not sent while
            // GuidImpresa is set.
            GuidImpresaDsc = guidimpresadscEditText.getText().toString();
            // If the checked button is the group's third child, indexOfChild gives 2 and
            // setFilters() later sends RangeDate 30. With nothing checked the id is -1, no view is
            // found, the index is -1 and no RangeDate is sent.
            RangeDateRadio = rangedateRadioGroup.getCheckedRadioButtonId();
            RangeDate = rangedateRadioGroup.indexOfChild(rangedateRadioGroup.findViewById(RangeDateRadio));
            IdAttivita = idattivitaEditText.getText().toString();
            FiltroUtente = filtroutenteCheckBox.isChecked();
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

            // GuidImpresa is cleared too, so after a later call the company filter can only come
            // from the panel text.
            GuidImpresa = null;
            GuidImpresaDsc = null;
            RangeDate = -1;
            // The filters layout may not have been inflated yet
            if (rangedateRadioGroup != null)
                rangedateRadioGroup.clearCheck();
            IdAttivita = null;
            FiltroUtente = false;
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

            // The activity-type filter is added before the user-driven ones.
            if (guidActivityType != null)
                filtersMap.put("TipoAttivita", new KbsFilter(guidActivityType));

            // The exact GUID takes precedence over the description, which is sent as an "lk" match
            // only when no GUID is set.
            if (!TextUtils.isEmpty(GuidImpresa))
                filtersMap.put("CodiceAnagraficaAziende", new KbsFilter(GuidImpresa));
            else if (!TextUtils.isEmpty(GuidImpresaDsc))
                filtersMap.put("CodiceAnagraficaAziendeDsc", new KbsFilter(GuidImpresaDsc, "lk"));

            // Example: index 1 sends RangeDate 7, and index 3 sends -1 for the expired choice; an
            // index of -1 adds no RangeDate entry at all.
            switch (RangeDate) {
                case 0:
                    filtersMap.put("RangeDate", new KbsFilter(1));
                    break;
                case 1:
                    filtersMap.put("RangeDate", new KbsFilter(7));
                    break;
                case 2:
                    filtersMap.put("RangeDate", new KbsFilter(30));
                    break;
                case 3:
                    filtersMap.put("RangeDate", new KbsFilter(-1));
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(IdAttivita))
                filtersMap.put("IdAttivita", new KbsFilter(IdAttivita, "lk"));

            // Unlike the text filters, UserFilter is always sent, even when false.
            filtersMap.put("UserFilter", new KbsFilter(FiltroUtente));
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

            // Requests a single descending sort on IdAttivita.
            ordersMap.put("IdAttivita", new KbsOrder("DESC"));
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

            // Pagination counters are refreshed from each response; a missing key or a parse error
            // leads to the reset below.
            currentPage = pageResponseJObject.getInt("CurrentPage");
            itemsPerPage = pageResponseJObject.getInt("ItemsPerPage");
            totalItems = pageResponseJObject.getInt("TotalItems");
            totalPages = pageResponseJObject.getInt("TotalPages");
            items = pageResponseJObject.getJSONArray("Items");

            // A response with zero total items adds nothing and shows the no-data dialog.
            if (totalItems > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJObject = items.getJSONObject(i);

                    // This local variable named activity hides the inherited activity field set in
                    // onCreate, so inside the loop the name refers to the parsed entity.
                    Activity activity = new Activity();

                    activity = activity.getActivityFromJsonObject(itemJObject);

                    list.add(activity);
                }

                // Rows are appended to earlier pages, and the adapter is notified once per page.
                adapter.notifyDataSetChanged();
            } else
                CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setList", ex);

            // After any failure the paging fields return to the start constants and items to null.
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

            // The adapter gets the same list that setList fills, plus the module code set in
            // onCreate, so onCreate must have set module before this runs.
            list = new ArrayList<Activity>();
            adapter = new ActivityAdapter(context, 0, list, module, ConstUtils.KbsShowInList);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }

}
