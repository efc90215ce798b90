/*
 * Shows one time report record in a read-only detail list. onCreate sets the inherited detail
 * fields to the time report get-record URL with module "KCON01". startAdapter binds an empty
 * TimeReport list to listView through a TimeReportAdapter, and setDetail parses each JSON object,
 * appends it and refreshes the adapter.
 */
package com.evlano.crmmobile.activity;

import android.os.Bundle;
import android.view.View;

import com.evlano.crmmobile.adapter.TimeReportAdapter;
import com.evlano.crmmobile.entity.TimeReport;
import com.evlano.crmmobile.utils.ConstUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailTimeReportActivity extends DetailActivity {

    //region Variables
    private String className = this.getClass().getSimpleName();

    private List<TimeReport> list;
    private TimeReportAdapter adapter;
    //endregion Variables

    //region Methods Android
    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            // The base setup runs first; this class then assigns detailUrl and module, and any
            // exception is only logged.
            super.onCreate(savedInstanceState);

            //Imposta dei valori
            activity = getLocalClassName();
            context = this;
            detailTask = null;
            detailUrl = ConstUtils.KbsControllerKgcConsuntivazioniGetRecord;
            module = "KCON01";

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Url", detailUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }
    //endregion onCreate
    //endregion Methods Android

    //region Methods Override
    //region setDetail
    @Override
    protected void setDetail(JSONObject object) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setDetail");

            TimeReport timeReport = new TimeReport().getTimeReportFromJsonObject(object);
            // Each call appends, so repeated loads add rows rather than replacing the shown
            // record.
            list.add(timeReport);
            adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setDetail", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setDetail");
        }
    }
    //endregion setDetail

    //region startAdapter
    @Override
    protected void startAdapter() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startAdapter");

            list = new ArrayList<>();
            // Unlike the activity adapters, no module code is passed here, only the detail display
            // flag.
            adapter = new TimeReportAdapter(context, 0, list, ConstUtils.KbsShowInDetail);
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }
    //endregion startAdapter

    //region setLists
    @Override
    protected View setLists(int layout) {
        // Returns null, so this screen adds no extra list view.
        return null;
    }
    //endregion setLists
    //endregion Methods Override
}
