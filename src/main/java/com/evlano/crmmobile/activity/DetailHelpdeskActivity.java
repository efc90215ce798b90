/*
 * Shows one helpdesk record with a single link below it to its time reports. onCreate sets the
 * inherited detail URL and the module "C09", startAdapter binds an empty list to listView, and
 * setDetail parses each JSON record into a Helpdesk and appends it. setLists inflates the given
 * layout, then wires the time-report row if "KCON01" is enabled or hides it otherwise. A tap opens
 * PageTimeReportActivity with the inherited kbs_guid, read at tap time.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.adapter.HelpdeskAdapter;
import com.evlano.crmmobile.entity.Helpdesk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailHelpdeskActivity extends DetailActivity {
    private String className = getClass().getSimpleName();

    /**
     * Scratch view references filled by setLists; with only one section, they end up holding the
     * time-report row's views.
     */
    LinearLayout linearLayout;
    TextView textView;
    ImageView imageView;

    private List<Helpdesk> list;

    private HelpdeskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            // Set after super.onCreate returns, so only later readers of these inherited fields
            // see them.
            activity = getLocalClassName();
            context = this;
            detailTask = null;
            detailUrl = ConstUtils.KbsControllerCrmHelpdeskGetRecord;
            module = "C09";

            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Url", detailUrl);
            CRMMobile.logUtils.logVerbose(className, "void.onCreate", "Module", module);
        }
        catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        }
        finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }

    @Override
    protected View setLists(int layout) {
        // Logged on exit: the inflated view on success, null on failure
        View result = null;

        try {
            CRMMobile.logUtils.logStart(className, "View.setLists");

            // Null parent: root layout params from the resource are not applied, and the caller
            // places the returned view.
            View view = getLayoutInflater().inflate(layout, null);

            // The container is null-checked but the label and icon are not; if either is missing,
            // the catch returns null.
            linearLayout = view.findViewById(R.id.timereports_linearlayout);
            if (CRMMobile.kbsUtils.isModuleEnabled("KCON01")) {
                textView = view.findViewById(R.id.timereports);
                textView.setText(context.getString(R.string.application_time_reports));

                imageView = view.findViewById(R.id.timereports_icon);
                // MULTIPLY tints the icon's opaque pixels and keeps transparent ones transparent.
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_timereport), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailHelpdeskActivity.this, PageTimeReportActivity.class);
                            // Unlike the company links, only the record guid is sent, under this
                            // key, with no description extra.
                            intent.putExtra("TerzoLivVoceGuidRecordGuid", kbs_guid.toString());

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    // GONE hides the row and frees its space.
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // Reached only when the section set-up succeeded, so the exit log shows null after any
            // exception.
            result = view;

            return view;
        }
        catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setLists", ex);

            return null;
        }
        finally {
            CRMMobile.logUtils.logEnd(className, "View.setLists", result);
        }
    }

    @Override
    protected void setDetail(JSONObject detail) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setDetail");

            Helpdesk helpdesk = new Helpdesk().getHelpdeskFromJsonObject(detail);

            // Appends, so repeated calls add repeated rows; before startAdapter runs, list is null
            // and the failure is only logged.
            list.add(helpdesk);

            adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setDetail", ex);
        }
        finally {
            CRMMobile.logUtils.logEnd(className, "void.setDetail");
        }
    }

    @Override
    protected void startAdapter() {
        try {
            CRMMobile.logUtils.logStart(className, "void.startAdapter");

            // Shared with the adapter below, so setDetail only needs to add and notify.
            list = new ArrayList<>();

            adapter = new HelpdeskAdapter(context, 0, list, ConstUtils.KbsShowInDetail);

            listView.setAdapter(adapter);
        }
        catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.startAdapter", ex);
        }
        finally {
            CRMMobile.logUtils.logEnd(className, "void.startAdapter");
        }
    }
}
