/*
 * Shows one technical activity record in a read-only detail list. onCreate points the inherited
 * detail fields at the activity get-record URL with module "C08". startAdapter binds an empty
 * Activity list to listView, and setDetail parses each JSON object into an Activity, appends it
 * and refreshes the adapter.
 */
package com.evlano.crmmobile.activity;

import android.os.Bundle;
import android.view.View;

import com.evlano.crmmobile.adapter.ActivityAdapter;
import com.evlano.crmmobile.entity.Activity;
import com.evlano.crmmobile.utils.ConstUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailTechnicalActivityActivity extends DetailActivity {

    //region Variables
    private String className = this.getClass().getSimpleName();

    private List<Activity> list;
    private ActivityAdapter adapter;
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
            detailUrl = ConstUtils.KbsControllerAssAnagraficaAttivitaGetRecord;
            module = "C08";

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

            Activity activityActivity = new Activity().getActivityFromJsonObject(object);
            // Each call appends, so repeated loads add rows rather than replacing the shown
            // record.
            list.add(activityActivity);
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

            // setDetail needs list and adapter to exist; if it ran first, the NullPointerException
            // would be caught and logged and nothing shown.
            list = new ArrayList<>();
            adapter = new ActivityAdapter(context, 0, list, module, ConstUtils.KbsShowInDetail);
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
