/*
 * Shows one sales activity record in a detail list and lets the user close it with an execution
 * note. onCreate sets the inherited detail fields to the activity get-record URL and module "C03".
 * startAdapter binds an empty list to listView, and setDetail appends each parsed Activity and
 * enables the close button only while that record has no execution note. The button opens a dialog
 * whose text, with the first record's guid, is passed to CloseActivityTask. That task queues a
 * Volley GET to the close endpoint, then calls the inherited beginDetail on success or shows a
 * short toast on error.
 */
package com.evlano.crmmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.ActivityAdapter;
import com.evlano.crmmobile.entity.Activity;
import com.evlano.crmmobile.volley.VolleySingleton;
import com.evlano.crmmobile.volley.VolleyStringRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailSaleActivityActivity extends DetailActivity {

    //region Variables
    private String className = this.getClass().getSimpleName();
    /**
     * Records shown in the list; the close dialog reads the guid from element 0, so the list must
     * hold a record before the button can be pressed.
     */
    private List<Activity> list;
    private ActivityAdapter adapter;
    /**
     * Disabled in onCreate and enabled only by setDetail after it has appended a record, which
     * keeps list.get(0) from failing when the dialog's OK is pressed.
     */
    private Button closeActivityButton;
    //endregion Variables

    //region Methods Android
    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            // The base setup runs before this class assigns detailUrl and module; any exception
            // from here on is only logged, so the screen stays open with whatever was already set.
            super.onCreate(savedInstanceState);

            //Imposta dei valori
            activity = getLocalClassName();
            context = this;
            detailTask = null;
            detailUrl = ConstUtils.KbsControllerAssAnagraficaAttivitaGetRecord;
            module = "C03";

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Url", detailUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);

            // Null if the layout has no such id, in which case no click handler is attached and
            // closing is not offered.
            closeActivityButton = findViewById(R.id.activity_button_closeactivity);

            if (closeActivityButton != null) {
                //Imposta il click per il button

                closeActivityButton.setEnabled(false);

                closeActivityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //Crea un dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.activity_button_closeactivity);

                        // Whatever is typed becomes the execution note; an empty entry is still
                        // sent, as an empty ExecutionNotes value.
                        final EditText input = new EditText(context);
                        builder.setView(input);

                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // Takes the guid of the first record; later setDetail calls append
                            // behind it, so element 0 stays the record loaded first.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Chiude l'attività con la nota inserita
                                new CloseActivityTask(list.get(0).getKbs_Guid().toString(), input.getText().toString()).execute();
                            }
                        });

                        builder.show();
                    }
                });
            }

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

            //Inserisce l'ActivityActivity in lista
            Activity activityActivity = new Activity().getActivityFromJsonObject(object);
            // The record is appended before the null check, so a null parse result still enters
            // the list but leaves the button state unchanged.
            list.add(activityActivity);
            adapter.notifyDataSetChanged();

            //Imposta lo stato dei pulsanti
            if (activityActivity != null) {
                // TextUtils.isEmpty is true for null or "", so only a record without an execution
                // note can be closed; one that has a note keeps the button disabled.
                if (TextUtils.isEmpty(activityActivity.getNoteEsecuzione())) {
                    closeActivityButton.setEnabled(true);
                } else {
                    closeActivityButton.setEnabled(false);
                }
            }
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

            // setDetail dereferences list and adapter, so if it ran before this method the
            // NullPointerException would be caught and logged and nothing shown.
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
        return null;
    }
    //endregion setLists

    //region getContentView
    @Override
    protected int getContentView() {
        return R.layout.activity_saleactivities;
    }
    //endregion getContentView
    //endregion Methods Override

    //region Methods
    //region CloseActivityTask
    private class CloseActivityTask extends AsyncTask<Void, Void, Void> {

        private String classNameInner = this.getClass().getSimpleName();

        private String guid;
        private String note;

        CloseActivityTask(String guid, String note) {
            this.guid = guid;
            this.note = note;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Kbs_Guid", kbs_guid);

                CRMMobile.logUtils.logVerbose(classNameInner, "Void.doInBackground", "Url", CRMMobile.utils.buildUrlGetRecord(detailUrl, kbs_guid));

                // The guid is appended as is while the note is URL-encoded as UTF-8, so for
                // example "a b&c" is sent as "a+b%26c" and cannot break the query string.
                VolleyStringRequest vsr = new VolleyStringRequest(
                        Request.Method.GET,
                        ConstUtils.KbsControllerAssAnagraficaAttivitaCloseActivity + "?ActivityGuid=" + this.guid + "&ExecutionNotes=" + URLEncoder.encode(this.note, "UTF-8"),
                        null,
                        success(),
                        error()
                );

                // Timeout, retry count and backoff multiplier come from the shared detail
                // constants.
                vsr.setRetryPolicy(new DefaultRetryPolicy(ConstUtils.KbsTimeoutDetail, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));

                // Only queues the request, so doInBackground returns null at once and the outcome
                // arrives later through the success and error listeners.
                VolleySingleton.getInstance(context).addToRequestQueue(vsr);
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        private Response.Listener<String> success() {
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response body is ignored; any successful reply just triggers the
                    // inherited beginDetail.
                    beginDetail();
                }
            };
        }

        private Response.ErrorListener error() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The toast text comes from volleyUtils reading the VolleyError; list and
                    // button are left as they were.
                    CRMMobile.androidUtils.toastShort(context, "Error: " + CRMMobile.volleyUtils.getResponseError(error, context));
                }
            };
        }
    }
    //endregion CloseActivityTask
    //endregion Methods
}
