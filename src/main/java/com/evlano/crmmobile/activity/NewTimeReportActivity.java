package com.evlano.crmmobile.activity;

import android.os.Bundle;
import android.view.View;

import com.evlano.crmmobile.adapter.TimeReportAdapter;
import com.evlano.crmmobile.entity.TimeReport;
import com.evlano.crmmobile.utils.ConstUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The time report screen for module KCON01. It shows the single new item returned by the
 * GetNewItem service.
 */
public class NewTimeReportActivity extends NewActivity {
	/** The class name for logging */
	private String className = this.getClass().getSimpleName();
	/** Used to pass data to the activity ListAdapter */
	private List<TimeReport> list;
	/** The activity ListAdapter */
	private TimeReportAdapter adapter;

	/** Sets the service urls and module, then creates the activity */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Every field below must be set before super.onCreate, which starts GetNewItemTask.
			// That task reads getNewItemUrl and checks the network using context, and startAdapter
			// also uses context. A null url here would only show the error_url toast.
			CRMMobile.logUtils.logStart(this.className, "void.onCreate");
			/** The current activity name */
			activity = getLocalClassName();
			/** The activity context */
			context = this;
			/** Allow GetNewItemTask to be cancelled */
			getNewItemTask = null;
			/** The Url for GetNewItem() WebService method */
			getNewItemUrl = ConstUtils.KbsControllerKgcConsuntivazioniGetNewItem;
			/** Allow InsertTask to be cancelled */
			insertTask = null;
			/** The Url for Insert() WebService method */
			insertUrl = ConstUtils.KbsControllerKgcConsuntivazioniInsert;
			/** The module view (ex. KPRO01) */
			module = "KCON01";
			/** Urls must be set before the parent starts the task */
			super.onCreate(savedInstanceState);
			/** Log passed data */
			CRMMobile.logUtils.logVerbose(this.className, "void.onCreate",
					"GetNewItem Url", getNewItemUrl);
			// Logged after super.onCreate, so these values are the ones the task used.
			CRMMobile.logUtils.logVerbose(this.className, "void.onCreate",
					"Insert Url", insertUrl);
			CRMMobile.logUtils.logVerbose(this.className, "void.onCreate",
					"Module", module);
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.onCreate", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.onCreate");
		}
	}

	/** Used to set the current activity ListAdapter data */
	@Override
	protected void setNew(JSONObject response) {
		try {
			// startAdapter runs before the task starts, so list and adapter are not null here.
			// Each successful response appends one row.
			CRMMobile.logUtils.logStart(this.className, "void.setNew");
			/** Read timeReport from json Response */
			TimeReport timeReport = new TimeReport()
					.getTimeReportFromJsonObject(response);
			/** Add timeReport to list */
			list.add(timeReport);
			/** Update NewActivity ListAdapter */
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.setNew", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.setNew");
		}
	}

	/** Used to start the activity ListAdapter */
	@Override
	protected void startAdapter() {
		try {
			// A fresh list is created on every call and handed to a new adapter, so setNew always
			// changes the list the displayed adapter holds.
			CRMMobile.logUtils.logStart(this.className, "void.startAdapter");
			/** Create new list */
			list = new ArrayList<TimeReport>();
			/** Pass created list as data to the adapter */
			adapter = new TimeReportAdapter(context, 0, list, ConstUtils.KbsShowInDetail);
			/** Set a ListAdapter to the NewActivity ListView */
			listView.setAdapter(adapter);
		} catch (Exception e) {
			CRMMobile.logUtils
					.logError(this.className, "void.startAdapter", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.startAdapter");
		}
	}

	/**
	 * This screen adds no extra view for any position.
	 */
	@Override
	protected View setLists(int position) {
		return null;
	}
}
