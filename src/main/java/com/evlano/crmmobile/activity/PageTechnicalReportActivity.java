/*
 * Lists time reports of one fixed type from a paged server query. They are filtered by report id,
 * note text, a user flag and up to three level guids taken from the launching intent. onCreate
 * clears the filter fields, reads the guids and the user flag from the extras, then calls
 * beginPage. The dialog edits only id, note and the user flag: setFilters(int) fills a new view
 * from the fields, getFilters(View) copies edits back, and setFilters() builds the KbsFilter map
 * from all the fields. startAdapter makes the list that setList appends each JSON page to.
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

public class PageTechnicalReportActivity extends PageActivity {

	private String className = getClass().getSimpleName();

	private String IdConsuntivazione;
	/**
	 * The three level guids are set only from intent extras. No dialog control edits them, so they
	 * stay the same across filter edits until removeFilters clears them.
	 */
	private String PrimoLivVoceGuidRecordGuid;
	private String SecondoLivVoceGuidRecordGuid;
	private String TerzoLivVoceGuidRecordGuid;
	private String Note;
	private boolean FiltroUtente;
	
	// controls
	private EditText idconsuntivazioneEditText;
	private EditText noteEditText;
	private CheckBox filtroutenteCheckBox;
	
	private List<TimeReport> list;
	private TimeReportAdapter adapter;
	
	/**
	 * Set in onCreate from ConstUtils and sent as the Type filter whenever it is non-null.
	 */
	private Integer timeReportType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		try
		{
			CRMMobile.logUtils.logStart(className, "void.onCreate");
			
			super.onCreate(savedInstanceState);
			
			activity = getLocalClassName();
			context = this;
			pageTask = null;
			pageUrl = ConstUtils.KbsControllerKgcConsuntivazioniPage;
	    	module = "KCON01";
			timeReportType = ConstUtils.KbsTimeReportInterventions;
	
			// Runs before the extras are read so the level guids and the user flag passed in
			// survive.
			removeFilters();
			
			// get intent
			Intent it = getIntent();
			// A missing extra keeps the null or false that removeFilters has just set. A guid
			// extra that is present but empty is later skipped by setFilters().
			if (it != null) {
				if (it.hasExtra("PrimoLivVoceGuidRecordGuid")) {
					PrimoLivVoceGuidRecordGuid = it.getStringExtra("PrimoLivVoceGuidRecordGuid");
				}
				if (it.hasExtra("SecondoLivVoceGuidRecordGuid")) {
					SecondoLivVoceGuidRecordGuid = it.getStringExtra("SecondoLivVoceGuidRecordGuid");
				}
				if (it.hasExtra("TerzoLivVoceGuidRecordGuid")) {
					TerzoLivVoceGuidRecordGuid = it.getStringExtra("TerzoLivVoceGuidRecordGuid");
				}
				if (it.hasExtra("UserFilter")) {
					FiltroUtente = it.getBooleanExtra("UserFilter", false);
				}
			}
	
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "PageUrl", pageUrl);
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
			CRMMobile.logUtils.logVerbose(className, "void.onCreate", "TimeReportType", timeReportType);
			
			// Called only after pageUrl, module, the type and the filter fields are assigned.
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
			
			// Each call inflates a new view, so the control fields are rebound and refilled. The
			// level guids have no controls here.
			view = getLayoutInflater().inflate(layoutId, null);
		
			idconsuntivazioneEditText = view.findViewById(R.id.filters_timereport_idconsuntivazione);
			noteEditText = view.findViewById(R.id.filters_timereport_note);
			filtroutenteCheckBox = view.findViewById(R.id.filters_timereport_userfilter);
	
			// Null or empty values leave the box as it was inflated.
			if (!TextUtils.isEmpty(IdConsuntivazione)) {
				idconsuntivazioneEditText.setText(IdConsuntivazione);
			}
			
			if (!TextUtils.isEmpty(Note)) {
				noteEditText.setText(Note);
			}
			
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
		
			// The controls are looked up again in the view passed in, so the values are read from
			// that dialog rather than from an earlier one.
			idconsuntivazioneEditText = view.findViewById(R.id.filters_timereport_idconsuntivazione);
			noteEditText = view.findViewById(R.id.filters_timereport_note);
			filtroutenteCheckBox = view.findViewById(R.id.filters_timereport_userfilter);
			
			// Empty text is stored as an empty string; setFilters() treats it like null and sends
			// no filter.
			IdConsuntivazione = idconsuntivazioneEditText.getText().toString();
			Note = noteEditText.getText().toString();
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
		
			IdConsuntivazione = null;
			// Clears the intent-supplied level guids too. Only onCreate sets them again, so a
			// later call drops them for the rest of this activity's life.
			PrimoLivVoceGuidRecordGuid = null;
			SecondoLivVoceGuidRecordGuid = null;
			TerzoLivVoceGuidRecordGuid = null;
			Note = null;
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
			
			// Fields with a value use an exact match, except IdConsuntivazione and Note, which
			// carry the "lk" mode; empty strings add nothing. For example, with only
			// PrimoLivVoceGuidRecordGuid set and the user flag off, the map holds Type,
			// PrimoLivVoceGuidRecordGuid and UserFilter set to false.
			if (timeReportType != null) {
				filters.put("Type", new KbsFilter(timeReportType));
			}
	
			if (!TextUtils.isEmpty(IdConsuntivazione)) {
				filters.put("IdConsuntivazione", new KbsFilter(IdConsuntivazione, "lk"));
			}
	
			if (!TextUtils.isEmpty(PrimoLivVoceGuidRecordGuid)) {
				filters.put("PrimoLivVoceGuidRecordGuid", new KbsFilter(PrimoLivVoceGuidRecordGuid));
			}
	
			if (!TextUtils.isEmpty(SecondoLivVoceGuidRecordGuid)) {
				filters.put("SecondoLivVoceGuidRecordGuid", new KbsFilter(SecondoLivVoceGuidRecordGuid));
			}
	
			if (!TextUtils.isEmpty(TerzoLivVoceGuidRecordGuid)) {
				filters.put("TerzoLivVoceGuidRecordGuid", new KbsFilter(TerzoLivVoceGuidRecordGuid));
			}
	
			if (!TextUtils.isEmpty(Note)) {
				filters.put("Note", new KbsFilter(Note, "lk"));
			}
			
			// Added even when false.
			filters.put("UserFilter", new KbsFilter(FiltroUtente));
			
		} catch (Exception ex) {
			// The partly built map is still returned on failure, so the query runs with the
			// filters added before the error.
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
		
			// The only order sent: highest IdConsuntivazione first.
			orders.put("IdConsuntivazione", new KbsOrder("DESC"));
			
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
		
	        // A missing key throws JSONException here and skips to the reset in the catch.
	        currentPage = results.getInt("CurrentPage");
	        itemsPerPage = results.getInt("ItemsPerPage");
	        totalItems = results.getInt("TotalItems");
	        totalPages = results.getInt("TotalPages");
	        items = results.getJSONArray("Items");

	        // Each page is appended to the existing list, so pages accumulate until startAdapter
	        // makes a new list. The adapter is notified once, after the loop.
	        if (totalItems > 0) {
	        	for (int i = 0; i < items.length(); i++) {
		        	JSONObject jsonObjectTimeReport = items.getJSONObject(i);
		        	TimeReport objectTimeReport = new TimeReport();
		        	// The blank TimeReport is used only to call the converter; its return value is
		        	// what is added.
		        	objectTimeReport = objectTimeReport.getTimeReportFromJsonObject(jsonObjectTimeReport);
	        		list.add(objectTimeReport);
				}
	        	
	        	// refresh the adapter
	        	adapter.notifyDataSetChanged();
	        } else {
	        	// A zero total shows a no-data dialog and adds nothing.
	        	CRMMobile.androidUtils.alertDialog(context, context.getString(R.string.app_name), context.getString(R.string.no_data));
	        }

		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.setList", ex);
			
	        // A failed parse restores the starting page constants and zero totals; rows already
	        // listed remain.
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
			
			// Must run before setList, which appends to this list and notifies this adapter.
			list = new ArrayList<TimeReport>();
        	adapter = new TimeReportAdapter(context, 0, list, ConstUtils.KbsShowInList);		
            listView.setAdapter(adapter);
            
		} catch (Exception ex) {
			CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
		} finally {
			CRMMobile.logUtils.logEnd(className, "void.startAdapter");
		}
	}
}
