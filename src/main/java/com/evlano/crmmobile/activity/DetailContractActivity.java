/*
 * Shows one contract record. onCreate sets the inherited detail URL to the contract get-record
 * endpoint and the module to "C11", startAdapter binds an empty list to listView, and setDetail
 * turns each JSON record into a Contract and appends it. There is no link section: setLists
 * ignores its layout and returns null.
 */
package com.evlano.crmmobile.activity;

import android.os.Bundle;
import android.view.View;

import com.evlano.crmmobile.adapter.ContractAdapter;
import com.evlano.crmmobile.entity.Contract;
import com.evlano.crmmobile.utils.ConstUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailContractActivity extends DetailActivity {
    private String className = getClass().getSimpleName();

    private List<Contract> list;

    private ContractAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            // Assigned after super.onCreate returns, so they reach only code that reads these
            // inherited fields afterwards.
            activity = getLocalClassName();
            context = this;
            detailTask = null;
            detailUrl = ConstUtils.KbsControllerCrmContrattiGetRecord;
            module = "C11";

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
        return null;
    }

    @Override
    protected void setDetail(JSONObject detail) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setDetail");

            Contract contract = new Contract().getContractFromJsonObject(detail);

            // Appends rather than replaces, so repeated calls show repeated rows; before
            // startAdapter runs, list is null and the failure is only logged.
            list.add(contract);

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

            // Shared with the adapter created next, so setDetail only has to add and notify.
            list = new ArrayList<>();

            adapter = new ContractAdapter(context, 0, list, ConstUtils.KbsShowInDetail);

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
