/*
 * Lists activities of one technical type from a paged server query, with a filter dialog for
 * company, date range, activity id and a user flag. onCreate clears the filter fields, seeds them
 * from the intent extras, then calls beginPage. The fields hold the filter state between dialog
 * uses: setFilters(int) copies them into a newly inflated dialog view, getFilters(View) reads the
 * edited view back into them, and setFilters() turns them into the KbsFilter map sent with the
 * query. startAdapter creates the list and adapter that setList later fills from each JSON result
 * page.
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

public class PageTechnicalActivityActivity extends PageActivity {

	/**
	 * Used as the tag for every log call in this class.
	 */
	private String className = getClass().getSimpleName();

	private String IdAttivita;
	private String GuidImpresa;
	private String GuidImpresaDsc;
	/**
	 * Index of the checked date-range radio button, 0 to 3, or -1 for no range. Both switch
	 * statements key on this index, not on a day count.
	 */
	private int RangeDate = -1;
	private boolean FiltroUtente;
	
	// controls
	int RangeDateRadio;
	private EditText idattivitaEditText;
	private EditText guidimpresadscEditText;
	private RadioGroup rangedateRadioGroup;
	private CheckBox filtroutenteCheckBox;
	
	/**
	 * Created by startAdapter and handed to the adapter. setList appends to it, so it must exist
	 * before the first result is handled.
	 */
	private List<Activity> list;
	private ActivityAdapter adapter;
	
	/**
	 * Set in onCreate from ConstUtils and sent as the TipoAttivita filter whenever it is non-null.
	 */
	private UUID guidActivityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		try
		{
			CRMMobile.logUtils.logStart(className, "void.onCreate");
			
			super.onCreate(savedInstanceState);
			
			activity = getLocalClassName();
			context = this;
			pageTask = null;
			pageUrl = ConstUtils.KbsControllerAssAnagraficaAttivitaPage;
	    	module = "C08";
			guidActivityType = ConstUtils.KbsGuidTipoAttivitaTecnica;
	
			// Runs before the intent is read so the extras passed in survive. Calling it
			// afterwards would wipe the company and the user filter again.
			removeFilters();
			
			// get intent
			Intent it = getIntent();
			// A missing extra leaves its field at the null or false that removeFilters has just
			// set.
			if (it != null) {
				if (it.hasExtra("CompanyGuid")) {
					GuidImpresa = it.getStringExtra("CompanyGuid");
				}
				if (it.hasExtra("CompanyGuidDsc")) {
					GuidImpresaDsc = it.getStringExtra("CompanyGuidDsc");
				}
				if (it.hasExtra("UserFilter")) {
					FiltroUtente = it.getBooleanExtra("UserFilter", false);
				}
			}
	
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "GuidActivityType", guidActivityType);
			
			// Called only after pageUrl, module and the filter fields are assigned.
			beginPage();
			
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.onCreate", ex);
		} finally {
			CRMMobile.logUtils.logEnd(className, "void.onCreate");
		}
    }

	@Override
	protected View setFilters(int layoutId) {
		View view = null;
		
		try
		{
			CRMMobile.logUtils.logStart(className, "View.setFilters", layoutId);
			
			// A new view is inflated on each call, so the control fields are rebound to it and
			// refilled from the stored filter values.
			view = getLayoutInflater().inflate(layoutId, null);
		
			guidimpresadscEditText = view.findViewById(R.id.filters_activity_codiceanagraficaaziendedsc);
			rangedateRadioGroup = view.findViewById(R.id.filters_activity_rangedate);
			idattivitaEditText = view.findViewById(R.id.filters_activity_idattivita);
	
			if (!TextUtils.isEmpty(IdAttivita)){
				idattivitaEditText.setText(IdAttivita);
			}
			
			// A company passed by guid locks the description box, because setFilters() then
			// filters on the guid and ignores any typed description.
			if (!TextUtils.isEmpty(GuidImpresa))
			{
				guidimpresadscEditText.setEnabled(false);
			}
			else
			{
				guidimpresadscEditText.setEnabled(true);
			}
			
			if (!TextUtils.isEmpty(GuidImpresaDsc))
			{
				guidimpresadscEditText.setText(GuidImpresaDsc);
			}
			else
			{
				// With a guid but no description, a fixed string resource is shown in the locked
				// box instead of leaving it blank.
				if (!TextUtils.isEmpty(GuidImpresa))
				{
					guidimpresadscEditText.setText(R.string.activity_field_codiceanagraficaaziendedsc);
				}
			}
			
			// A RangeDate of -1 matches no case, so the group keeps the state it was inflated
			// with.
			switch (RangeDate)
			{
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
			}
			
			filtroutenteCheckBox = view.findViewById(R.id.filters_activity_userfilter);
			filtroutenteCheckBox.setChecked(FiltroUtente);
			
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "View.setFilters", ex);
			view = null;
		} finally {
			CRMMobile.logUtils.logEnd(className, "View.setFilters", view);
		}		

		return view;
	}

	@Override
	protected void getFilters(View view) {
		try
		{
			CRMMobile.logUtils.logStart(className, "void.getFilters", view);
		
			// The controls are looked up again in the given view rather than taken from the
			// fields, so this reads whichever dialog view is passed in.
			guidimpresadscEditText = view.findViewById(R.id.filters_activity_codiceanagraficaaziendedsc);
			rangedateRadioGroup = view.findViewById(R.id.filters_activity_rangedate);
			idattivitaEditText = view.findViewById(R.id.filters_activity_idattivita);
			filtroutenteCheckBox = view.findViewById(R.id.filters_activity_userfilter);
			
			// GuidImpresa is not read back here; only removeFilters and the intent change it.
			GuidImpresaDsc = guidimpresadscEditText.getText().toString();
			
			RangeDateRadio = rangedateRadioGroup.getCheckedRadioButtonId();
	        // Stores the child index of the checked button, not its id. With the third button
	        // checked, index 2 later becomes the 30-day filter. With nothing checked the id is -1,
	        // findViewById returns null and indexOfChild gives -1. This assumes the four buttons
	        // are direct children of the group, in the order 1, 7, 30, expired.
	        RangeDate = rangedateRadioGroup.indexOfChild(rangedateRadioGroup.findViewById(RangeDateRadio));
			
			// Empty text is stored as an empty string. setFilters() skips it through
			// TextUtils.isEmpty, just as it skips null.
			IdAttivita = idattivitaEditText.getText().toString();
			FiltroUtente = filtroutenteCheckBox.isChecked();
			
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.getFilters", ex);
		} finally {
			CRMMobile.logUtils.logEnd(className, "void.getFilters");
		}
	}

	@Override
	protected void removeFilters() {
		try
		{
			CRMMobile.logUtils.logStart(className, "void.removeFilters");
		
			// Resets every filter field to its starting value, which onCreate relies on before it
			// applies the intent extras.
			GuidImpresa = null;
			GuidImpresaDsc = null;
			
			RangeDate = -1;
			// the filter dialog may not have been built yet
			if (rangedateRadioGroup != null) {
				rangedateRadioGroup.clearCheck();
			}
			
			IdAttivita = null;
			FiltroUtente = false;
			
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.removeFilters", ex);
		} finally {
			CRMMobile.logUtils.logEnd(className, "void.removeFilters");
		}
	}

	@Override
	protected Map<String, KbsFilter> setFilters() {
		Map<String, KbsFilter> filters = new HashMap<String, KbsFilter>();
		
		try {
			CRMMobile.logUtils.logStart(className, "Map<String, KbsFilter>.setFilters");
			
			if (guidActivityType != null) {
				filters.put("TipoAttivita", new KbsFilter(guidActivityType));
			}
	
			// An exact company guid wins over the description. The description is sent, with the
			// "lk" mode, only when no guid is set.
			if (!TextUtils.isEmpty(GuidImpresa)) {
				filters.put("CodiceAnagraficaAziende", new KbsFilter(GuidImpresa));
			} else {
				if (!TextUtils.isEmpty(GuidImpresaDsc)) {
					filters.put("CodiceAnagraficaAziendeDsc", new KbsFilter(GuidImpresaDsc, "lk"));
				}
			}
			
			// Maps the radio index to a day count: 0 to 1, 1 to 7, 2 to 30, and 3 (expired) to -1.
			// A RangeDate of -1 adds no RangeDate entry at all.
			switch (RangeDate)
			{
				case 0:
					filters.put("RangeDate", new KbsFilter(1));
					break;
				case 1:
					filters.put("RangeDate", new KbsFilter(7));
					break;
				case 2:
					filters.put("RangeDate", new KbsFilter(30));
					break;
				case 3:
					filters.put("RangeDate", new KbsFilter(-1));
					break;
			}
			
			if (!TextUtils.isEmpty(IdAttivita)) {
				filters.put("IdAttivita", new KbsFilter(IdAttivita, "lk"));
			}
			
			// Added even when false, unlike the optional text filters above.
			filters.put("UserFilter", new KbsFilter(FiltroUtente));
			
		} catch (Exception ex) {
			// On failure the partly filled map is still returned, so the query runs with whatever
			// filters were added before the error.
			CRMMobile.logUtils.logError(className, "Map<String, KbsFilter>.setFilters", ex);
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
		
			// The only order sent: highest IdAttivita first.
			orders.put("IdAttivita", new KbsOrder("DESC"));
			
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "Map<String, KbsOrder>.setOrders", ex);
		} finally {
			CRMMobile.logUtils.logEnd(className, "Map<String, KbsOrder>.setOrders", orders);
		}

		return orders;
	}

	@Override
	protected void setList(JSONObject results) {
		try
		{
			CRMMobile.logUtils.logStart(className, "void.setList", results);
		
	        // Each getInt or getJSONArray throws JSONException if its key is missing, which drops
	        // to the catch below.
	        currentPage = results.getInt("CurrentPage");
	        itemsPerPage = results.getInt("ItemsPerPage");
	        totalItems = results.getInt("TotalItems");
	        totalPages = results.getInt("TotalPages");
	        items = results.getJSONArray("Items");

	        // Rows are appended, not replacing earlier ones, so each further page grows the same
	        // list until startAdapter creates a new one. The adapter is notified once, after the
	        // loop.
	        if (totalItems > 0) {
	        	for (int i = 0; i < items.length(); i++) {
		        	JSONObject jsonObjectActivity = items.getJSONObject(i);
		        	Activity objectActivity = new Activity();
	        		// The new Activity only serves to call getActivityFromJsonObject; the object
	        		// it returns is what gets added.
	        		objectActivity = objectActivity.getActivityFromJsonObject(jsonObjectActivity);
	        		list.add(objectActivity);
				}
	        	
	        	// refresh the adapter
	        	adapter.notifyDataSetChanged();
	        } else {
	        	// A zero total shows a no-data dialog and leaves the list as it was.
	        	CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
	        }

		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.setList", ex);
			
	        // A malformed result resets paging to its start constants and zero totals, while rows
	        // already in the list stay.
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
		try
		{
			CRMMobile.logUtils.logStart(className, "void.startAdapter");
			
        	// Must run before setList, which adds to this list and then notifies this adapter.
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
