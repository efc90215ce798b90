/*
 * Shows one company record and, under it, a section of link rows to related records, each one
 * opening its own page activity. onCreate points the inherited detail fields at the company
 * get-record URL and module "C01". startAdapter binds an empty list to the inherited listView.
 * setDetail parses each JSON record into a Company, appends it and keeps its ragioneSociale.
 * setLists inflates the link section, wiring each row whose module code is enabled and hiding the
 * others; a tapped row sends the inherited kbs_guid and the kept ragioneSociale to its target.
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
import com.evlano.crmmobile.adapter.CompanyAdapter;
import com.evlano.crmmobile.entity.Company;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailCompanyActivity extends DetailActivity {
    /**
     * Tag for every log call; getSimpleName runs per instance, so a subclass would log under its
     * own name.
     */
    private String className = getClass().getSimpleName();

    /**
     * Scratch references reused by each section in setLists; after it returns they hold the views
     * of the last section handled, the technical-activities one.
     */
    LinearLayout linearLayout;
    TextView textView;
    ImageView imageView;

    private List<Company> list;

    private CompanyAdapter adapter;

    /**
     * Set by setDetail and read only when a link row is tapped; until a record has arrived it is
     * null, and that null is what the row passes on.
     */
    private String ragioneSociale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            // These assignments run after super.onCreate returns, so only code that reads these
            // inherited fields later sees them.
            activity = getLocalClassName();
            context = this;
            detailTask = null;
            detailUrl = ConstUtils.KbsControllerAssAnagraficaImpresaGetRecord;
            module = "C01";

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

            // Inflated with a null parent, so layout params declared on the resource's root are
            // not applied, and the caller decides where the view goes.
            View view = getLayoutInflater().inflate(layout, null);

            // All six sections follow one pattern: find the row container; if its module code is
            // enabled, set the label, tint the icon and wire the tap; otherwise hide the row. The
            // container is null-checked but the label and icon are not, so a layout missing either
            // drops the whole method into the catch, which returns null.
            linearLayout = view.findViewById(R.id.contacts_linearlayout);
            // "C01C" is the same code DetailContactActivity uses as its module.
            if (CRMMobile.kbsUtils.isModuleEnabled("C01C")) {
                textView = view.findViewById(R.id.contacts);
                textView.setText(context.getString(R.string.application_contacts));

                imageView = view.findViewById(R.id.contacts_icon);
                // MULTIPLY multiplies each icon pixel by the colour, so white areas take the
                // colour and transparent areas stay transparent.
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_contact), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageContactActivity.class);
                            // Both extras are read when the row is tapped, not when the listener
                            // is set, so they reflect the latest setDetail call.
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    // GONE removes the row from layout, leaving no gap where it was.
                    linearLayout.setVisibility(View.GONE);
                }
            }

            linearLayout = view.findViewById(R.id.contracts_linearlayout);
            // "C11" matches the module of DetailContractActivity.
            if (CRMMobile.kbsUtils.isModuleEnabled("C11")) {
                textView = view.findViewById(R.id.contracts);
                textView.setText(context.getString(R.string.application_contracts));

                imageView = view.findViewById(R.id.contracts_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_contract), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageContractActivity.class);
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            linearLayout = view.findViewById(R.id.quotes_linearlayout);
            // "C02" matches the module of DetailQuoteActivity.
            if (CRMMobile.kbsUtils.isModuleEnabled("C02")) {
                textView = view.findViewById(R.id.quotes);
                textView.setText(context.getString(R.string.application_quotes));

                imageView = view.findViewById(R.id.quotes_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_quote), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageQuoteActivity.class);
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            linearLayout = view.findViewById(R.id.helpdesks_linearlayout);
            // "C09" matches the module of DetailHelpdeskActivity.
            if (CRMMobile.kbsUtils.isModuleEnabled("C09")) {
                textView = view.findViewById(R.id.helpdesks);
                textView.setText(context.getString(R.string.application_helpdesks));

                imageView = view.findViewById(R.id.helpdesks_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_helpdesk), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageHelpdeskActivity.class);
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            linearLayout = view.findViewById(R.id.saleactivities_linearlayout);
            if (CRMMobile.kbsUtils.isModuleEnabled("C03")) {
                textView = view.findViewById(R.id.saleactivities);
                textView.setText(context.getString(R.string.application_sale_activities));

                imageView = view.findViewById(R.id.saleactivities_icon);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_activity), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageSaleActivityActivity.class);
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            linearLayout = view.findViewById(R.id.technicalactivities_linearlayout);
            if (CRMMobile.kbsUtils.isModuleEnabled("C08")) {
                textView = view.findViewById(R.id.technicalactivities);
                textView.setText(context.getString(R.string.application_technical_activities));

                imageView = view.findViewById(R.id.technicalactivities_icon);
                // Sale and technical activities share the icon_activity colour; only the label,
                // the module code and the target activity differ.
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_activity), PorterDuff.Mode.MULTIPLY);

                if (linearLayout != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailCompanyActivity.this, PageTechnicalActivityActivity.class);
                            intent.putExtra("CompanyGuid", kbs_guid.toString());
                            intent.putExtra("CompanyGuidDsc", ragioneSociale);

                            startActivity(intent);
                        }
                    });
                }
            }
            else {
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // Reached only after all six sections succeed, so the exit log shows null whenever any
            // step threw.
            result = view;

            return view;
        }
        catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "View.setLists", ex);

            return null;
        }
        finally {
            // Runs on both the normal return and the caught-exception path.
            CRMMobile.logUtils.logEnd(className, "View.setLists", result);
        }
    }

    @Override
    protected void setDetail(JSONObject detail) {
        try {
            CRMMobile.logUtils.logStart(className, "void.setDetail");

            // Parse first: if this throws, ragioneSociale keeps its previous value and nothing is
            // added.
            Company company = new Company().getCompanyFromJsonObject(detail);

            ragioneSociale = company.getRagioneSociale();

            // Appends rather than replaces; nothing here clears list, so two calls leave two
            // Company rows. If startAdapter has not run yet, list is null, the add throws, and the
            // catch only logs it.
            list.add(company);

            // The adapter holds the same list instance, so notifying is enough to show the new
            // row.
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

            // A fresh list on every call; the adapter below keeps this very instance, which is why
            // setDetail can add to it and just notify.
            list = new ArrayList<>();

            // Passes 0 as the resource id and KbsShowInDetail, the same pair every detail screen
            // here uses.
            adapter = new CompanyAdapter(context, 0, list, ConstUtils.KbsShowInDetail);

            // listView is inherited; setting a new adapter replaces any earlier one and drops its
            // rows.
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
