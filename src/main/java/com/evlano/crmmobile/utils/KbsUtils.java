/*
 * Maps short module codes to on/off flags held in CRMMobile.modules, to display strings, to list
 * and filter layout resources, and to intents that open a record's detail screen by its UUID. It
 * also binds one labelled row of a detail or list screen from a LinearLayoutData bundle. Every row
 * binder follows the same path: it fills the TemplateFloatingTextView with label and value, then
 * either makes the row inert in list mode, or wires a long press that shows the full value in a
 * dialog and, for linkable kinds, a tap that starts an intent. The lookup and intent helpers catch
 * every exception and return false, the code itself, -1 or null, while the row binders catch only
 * inside their tap handlers and log through CRMMobile.logUtils. timeReportLinearLayout joins both
 * halves: it turns a referenced object kind into a module code, checks the module's flag, sets the
 * matching icon and hands off to the right binder.
 */
package com.evlano.crmmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.activity.DetailCompanyActivity;
import com.evlano.crmmobile.activity.DetailContactActivity;
import com.evlano.crmmobile.activity.DetailContractActivity;
import com.evlano.crmmobile.activity.DetailHelpdeskActivity;
import com.evlano.crmmobile.activity.DetailQuoteActivity;
import com.evlano.crmmobile.activity.DetailSaleActivityActivity;
import com.evlano.crmmobile.activity.DetailTechnicalActivityActivity;
import com.evlano.crmmobile.activity.DetailTimeReportActivity;
import com.evlano.crmmobile.service.EmailService;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds no per-call state beyond the log tag, so callers can create instances freely;
 * defaultDateLinearLayout builds its own just to format dates. Module flags and the user language
 * are read from static fields on CRMMobile each time a method runs, so results follow what those
 * fields hold at call time, not when the instance was made.
 */
public class KbsUtils {

    /**
     * Log tag passed to CRMMobile.logUtils when a tap handler catches an exception; it is taken
     * from the runtime class, so a subclass would log under its own simple name.
     */
    private String className = this.getClass().getSimpleName();

    /**
     * Check if the module is activated or not
     * @param  _module //C01C, ...
     * @return boolean
     */
    public boolean isModuleEnabled(String _module) {
        // Known codes read the matching boolean from the shared CRMMobile.modules object. A null
        // code makes the String switch throw NullPointerException, as does a null
        // CRMMobile.modules, and the catch turns both into false, so callers can treat false as
        // "do not offer this module" without their own null checks.
        try{
            switch (_module){
                case "C01":
                    return CRMMobile.modules.C01;
                case "C01C":
                    return CRMMobile.modules.C01C;
                case "C02":
                    return CRMMobile.modules.C02;
                case "C03":
                    return CRMMobile.modules.C03;
                case "C08":
                    return CRMMobile.modules.C08;
                case "C09":
                    return CRMMobile.modules.C09;
                case "C11":
                    return CRMMobile.modules.C11;
                case "KCON01":
                    return CRMMobile.modules.KCON01;
            }
            // Reached for any code outside the eight listed; matching uses String.equals, so a
            // lower-case "c01" also ends here and counts as disabled.
            return false;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Return description the module
     * @param _module //C01C, ...
     * @return String
     */
    public String getModuleDescription(Context _context, String _module){
        // Text comes from the app's string resources, so it follows the locale the Context
        // resolves. Each of the eight codes has its own string, even C03 and C08, which setFilters
        // gives one shared layout.
        try{
            switch (_module){
                case "C01":
                    return _context.getString(R.string.application_companies);
                case "C01C":
                    return _context.getString(R.string.application_contacts);
                case "C02":
                    return _context.getString(R.string.application_quotes);
                case "C03":
                    return _context.getString(R.string.application_sale_activities);
                case "C08":
                    return _context.getString(R.string.application_technical_activities);
                case "C09":
                    return _context.getString(R.string.application_helpdesks);
                case "C11":
                    return _context.getString(R.string.application_contracts);
                case "KCON01":
                    return _context.getString(R.string.application_time_reports);
            }
            // Unknown codes come back unchanged, so a non-null code always yields something
            // printable; a null code throws in the switch and the catch returns that same null.
            return _module;
        } catch (Exception e){
            return _module;
        }
    }

    /**
     * Returns the reference module of the object selected
     */
    public String getTimeReportModule(String _module){
        // Translates the kind of object a time report points at into the module code whose flag
        // and detail screen belong to it. Matching happens after upper-casing, so "azienda",
        // "Azienda" and "AZIENDA" all give "C01", and "offerta" gives "C02".
        try{
            switch (_module.toUpperCase()){
                case "AZIENDA":
                    return "C01";
                case "OFFERTA":
                    return "C02";
                case "ASSISTENZA":
                    return "C09";
                case "CONTRATTO":
                    return "C11";
            }
            // null for any other kind; a null input fails inside toUpperCase and the catch also
            // returns null, so timeReportLinearLayout only has to test the result for emptiness.
            return null;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the file layout to be bound to ListActivity
     *
     * @param _module //C01, C09, ...
     */
    public int setLists(String _module){
        // Only C01 and C09 have a list layout here. Every other code, and a null code through the
        // catch, gives -1, so callers must test for -1 before using the result as a layout id.
        try{
            switch (_module){
                case "C01":
                    return R.layout.lists_company;
                case "C09":
                    return R.layout.lists_helpdesk;
            }
            return -1;
        } catch (Exception e){
            return -1;
        }
    }

    /**
     * Returns the file layout to be bound to FiltersActivity
     * @param _module //C01, C09, ...
     */
    public int setFilters(String _module){
        // C03 and C08 fall through to the same filters_activity layout, so both activity modules
        // share one filter screen, while C01C gets its own contact filter layout. As in setLists,
        // -1 means no layout and also covers a null code.
        try{
            switch (_module){
                case "C01":
                    return R.layout.filters_company;
                case "C01C":
                    return R.layout.filters_contact;
                case "C02":
                    return R.layout.filters_quote;
                case "C03":
                case "C08":
                    return R.layout.filters_activity;
                case "C09":
                    return R.layout.filters_helpdesk;
                case "C11":
                    return R.layout.filters_contract;
                case "KCON01":
                    return R.layout.filters_timereport;
            }
            return -1;
        } catch (Exception e){
            return -1;
        }
    }

    /**
     * Returns a module intent for the selected favorite
     */
    public Intent getFavoriteIntent(Context _context, String _module, UUID _guid){
        // Dispatches to the per-module intent builders below, so a favourite stored as a module
        // code plus UUID opens the same detail screen a row tap would. The result is null for an
        // unknown code, for a null code (caught here) and for a null UUID (caught inside the
        // builder), so callers must check it before startActivity.
        try{
            switch (_module){
                case "C01":
                    return getCompanyIntent(_context, _guid);
                case "C01C":
                    return getContactIntent(_context, _guid);
                case "C02":
                    return getQuoteIntent(_context, _guid);
                case "C03":
                    return getSaleActivityIntent(_context, _guid);
                case "C08":
                    return getTechnicalActivityIntent(_context, _guid);
                case "C09":
                    return getHelpdeskIntent(_context, _guid);
                case "C11":
                    return getContractIntent(_context, _guid);
                case "KCON01":
                    return getTimeReportIntent(_context, _guid);
            }
            return null;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a company
     */
    public Intent getCompanyIntent(Context _context, UUID _guid){
        try{
            // Targets DetailCompanyActivity explicitly by class, so no intent resolution is
            // involved. The record id travels as the UUID's string form under the extra key
            // "Kbs_Guid", the key all eight builders use; a null _guid throws on toString and the
            // method returns null rather than an intent with no id.
            Intent companyIntent = new Intent(_context, DetailCompanyActivity.class);
            companyIntent.putExtra("Kbs_Guid", _guid.toString());
            return companyIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a contact
     */
    public Intent getContactIntent(Context _context, UUID _guid){
        try{
            // Same shape as getCompanyIntent but aimed at DetailContactActivity;
            // contactLinearLayout and getFavoriteIntent for C01C both route through here.
            Intent contactIntent = new Intent(_context, DetailContactActivity.class);
            contactIntent.putExtra("Kbs_Guid", _guid.toString());
            return contactIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a contract
     */
    public Intent getContractIntent(Context _context, UUID _guid){
        try{
            // Used by contractLinearLayout, by getFavoriteIntent for C11 and, through
            // timeReportLinearLayout, for time reports whose object kind is "CONTRATTO".
            Intent contractIntent = new Intent(_context, DetailContractActivity.class);
            contractIntent.putExtra("Kbs_Guid", _guid.toString());
            return contractIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a quote
     */
    public Intent getQuoteIntent(Context _context, UUID _guid){
        try{
            // Reached for C02 from favourites and from time reports whose kind maps to C02. The
            // returned intent carries no flags; the row binders set FLAG_ACTIVITY_NEW_TASK
            // themselves before starting it.
            Intent quoteIntent = new Intent(_context, DetailQuoteActivity.class);
            quoteIntent.putExtra("Kbs_Guid", _guid.toString());
            return quoteIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a helpdesk
     */
    public Intent getHelpdeskIntent(Context _context, UUID _guid){
        try{
            // Reached for C09. Like the other builders it allocates a new Intent on each call, so
            // a caller may set flags on the result without affecting any other intent.
            Intent helpdeskIntent = new Intent(_context, DetailHelpdeskActivity.class);
            helpdeskIntent.putExtra("Kbs_Guid", _guid.toString());
            return helpdeskIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a sale activity
     */
    public Intent getSaleActivityIntent(Context _context, UUID _guid){
        try{
            // getFavoriteIntent reaches this for C03; no row binder in this class links to sale
            // activities, so this is the only entry point here.
            Intent saleActivityIntent = new Intent(_context, DetailSaleActivityActivity.class);
            saleActivityIntent.putExtra("Kbs_Guid", _guid.toString());
            return saleActivityIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a technical activity
     */
    public Intent getTechnicalActivityIntent(Context _context, UUID _guid){
        try{
            // getFavoriteIntent reaches this for C08; the intent carries only the "Kbs_Guid"
            // extra, unlike the time report intent below.
            Intent technicalActivityIntent = new Intent(_context, DetailTechnicalActivityActivity.class);
            technicalActivityIntent.putExtra("Kbs_Guid", _guid.toString());
            return technicalActivityIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Intent that opens a time report
     */
    public Intent getTimeReportIntent(Context _context, UUID _guid){
        try{
            // The only builder that adds a second extra, "module" set to "KCON01", next to the id.
            // If _guid is null the first putExtra throws before the second runs, so the caller
            // gets either an intent with both extras or null.
            Intent reportActivityIntent = new Intent(_context, DetailTimeReportActivity.class);
            reportActivityIntent.putExtra("Kbs_Guid", _guid.toString());
            reportActivityIntent.putExtra("module", "KCON01");
            return reportActivityIntent;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Converts a date string to date
     */
    public Date stringToDate(String _date){
        try{
            // Expects the shape yyyy-MM-dd'T'HH:mm:ss with a literal T between date and time. Null
            // or empty input returns null without parsing, and non-matching text throws
            // ParseException, which the catch also maps to null, so null means either no date or
            // an unparseable one. A new SimpleDateFormat is built on each call, so no formatter
            // instance is shared between threads, and the text is read in the device's default
            // time zone since none is set.
            return (!TextUtils.isEmpty(_date)) ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ITALIAN).parse(_date) : null;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Converts a date to string
     */
    public String dateToString(Date _date){
        try{
            // Stays null when _date is null, so the language is not consulted for a missing date.
            String date = null;
            if (_date != null){
                // Order follows the static CRMMobile.userLanguage: "ENG" puts the month first, any
                // other value the day first. For the fourth day of the eleventh month that gives
                // 11/04/yyyy under ENG and 04/11/yyyy otherwise. A null language with a non-null
                // date throws in the String switch and the catch returns null.
                switch (CRMMobile.userLanguage){
                    case "ENG":
                        date = new SimpleDateFormat("MM/dd/yyyy").format(_date);
                        break;
                    default:
                        date = new SimpleDateFormat("dd/MM/yyyy").format(_date);
                        break;
                }
            }
            return date;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Hide linear layout
     */
    public void hideLinearLayout(LinearLayout _linearLayout){
        // Null-tolerant shortcut for hiding a row. It changes only visibility, so listeners and
        // text already on the row stay as they were.
        if (_linearLayout != null)
            _linearLayout.setVisibility(View.GONE);
    }

    /**
     * Default linearLayout
     */
    public void defaultLinearLayout(LinearLayoutData _data){
        // Reads every field of _data into locals first; context, description and value are
        // captured by the long-press listener, so the dialog shows the values from this call.
        // _data itself must be non-null, since these getters run outside any try block and a null
        // argument throws.
        Context context = _data.getContext();
        LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        String value = _data.getValue();
        String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        // With either view missing the method does nothing at all: the row is neither filled nor
        // hidden.
        if (linearLayout != null && templateFloatingTextView != null){
            // A disabled row and an empty value both end in GONE; TextUtils.isEmpty treats null
            // and a zero-length string alike.
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    // Label goes into the floating slot and the value into the main slot, then
                    // setText runs after both are stored; every binder in this class uses this
                    // same three-step order.
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    // In list mode the row is made non-clickable and non-focusable so it takes no
                    // taps of its own, and no long-press dialog is attached.
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                    } else {
                        // In detail mode any click listener left on the row by earlier binding is
                        // removed, since a plain text row has no record to open.
                        linearLayout.setOnClickListener(null);
                        // A long press shows label and value in a dialog via the shared
                        // CRMMobile.androidUtils; returning true marks the long click as consumed,
                        // so no ordinary click follows when the finger lifts.
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    // Empty value: the row is hidden. This method never sets VISIBLE, so a row
                    // hidden here stays hidden until something else shows it again.
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default linearLayout
     * Double value
     */
    public void defaultDoubleLinearLayout(LinearLayoutData _data){
        // Same flow as defaultLinearLayout, but the value comes from getValueDouble. A null Double
        // hides the row, while 0.0 is a real value and is shown.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        final Double value = _data.getValueDouble();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (value != null){
                    templateFloatingTextView.setFloatingValue(description);
                    // Text comes from Double.toString, so 12.5 shows as 12.5, 3 as 3.0 and ten
                    // million as 1.0E7; no grouping separators or decimal comma are applied.
                    templateFloatingTextView.setMainValue(value.toString());
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                    } else {
                        linearLayout.setOnClickListener(null);
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The dialog rebuilds the same string from the captured Double, so
                                // it matches what the row shows.
                                CRMMobile.androidUtils.alertDialog(context, description, value.toString());
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default linearLayout
     * Date value
     */
    public void defaultDateLinearLayout(LinearLayoutData _data){
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        // Only a null Date hides the row; the empty-string check of the text binders does not
        // apply to a Date.
        final Date value = _data.getValueDate();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();
        // A separate KbsUtils instance does the formatting; it is captured by the long-press
        // listener so the dialog can format again later.
        final KbsUtils kbsUtils = new KbsUtils();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (value != null){
                    templateFloatingTextView.setFloatingValue(description);
                    // The shown text comes from dateToString, so its day and month order follows
                    // CRMMobile.userLanguage at bind time; the dialog formats again at press time,
                    // so a language change in between would make the two texts differ.
                    templateFloatingTextView.setMainValue(kbsUtils.dateToString(value));
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                    } else {
                        linearLayout.setOnClickListener(null);
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, kbsUtils.dateToString(value));
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default company linearLayout
     */
    public void companyLinearLayout(LinearLayoutData _data){
        // Extends the plain text row with a link to a company record: getGuid supplies the id and
        // getImageView the link icon. The image view must be non-null whenever the row is shown,
        // because it is hidden in list mode, or when there is no id, without a null check.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final UUID guid = _data.getGuid();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        // In list mode the icon is hidden together with clicks, so nothing
                        // suggests that the row can be tapped.
                        imageView.setVisibility(View.GONE);
                    } else {
                        // A tap is wired only when there is an id to open; without one the icon is
                        // hidden and no click listener is set here.
                        if (guid != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        // The intent is built at tap time from the captured guid.
                                        // getCompanyIntent returns null only after catching an
                                        // exception, and then the error_company toast is shown
                                        // instead.
                                        Intent intent = getCompanyIntent(context, guid);
                                        if (intent != null){
                                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                                            // context is not an Activity, for example an
                                            // application context; setFlags replaces any flags
                                            // already on the intent.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            new AndroidUtils().toastShort(context, context.getString(R.string.error_company));
                                        }
                                    } catch (Exception e){
                                        // Any exception from building or starting the intent is
                                        // logged with the class tag and a method label, so a
                                        // failed tap does not crash the screen.
                                        CRMMobile.logUtils.logError(className, "companyLinearLayout.onClick", e);
                                    }
                                }
                            });
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        // The long press is attached whether or not a guid exists, so the full
                        // value can still be read when the row cannot open anything.
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default contact linearLayout
     */
    public void contactLinearLayout(LinearLayoutData _data){
        // Same structure as companyLinearLayout, with getContactIntent as the target and
        // error_contact as the failure toast. The five linked record binders differ only in target
        // builder, toast string and log label, so a change to one usually needs the same change in
        // the others.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final UUID guid = _data.getGuid();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        // Icon hidden with clicks in list mode, which needs a non-null image view
                        // just as in companyLinearLayout.
                        imageView.setVisibility(View.GONE);
                    } else {
                        if (guid != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        // Built per tap, so the intent uses the guid captured when
                                        // the row was bound.
                                        Intent intent = getContactIntent(context, guid);
                                        if (intent != null){
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            new AndroidUtils().toastShort(context, context.getString(R.string.error_contact));
                                        }
                                    } catch (Exception e){
                                        // The log label names this binder's tap handler, which
                                        // tells apart failures among the five linked binders that
                                        // share the class tag.
                                        CRMMobile.logUtils.logError(className, "contactLinearLayout.onClick", e);
                                    }
                                }
                            });
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default contract linearLayout
     */
    public void contractLinearLayout(LinearLayoutData _data){
        // Linked binder for contract records; timeReportLinearLayout also uses it for objects
        // whose kind maps to C11.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final UUID guid = _data.getGuid();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        if (guid != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        // Null here means getContractIntent caught an exception;
                                        // the user then sees error_contract.
                                        Intent intent = getContractIntent(context, guid);
                                        if (intent != null){
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            new AndroidUtils().toastShort(context, context.getString(R.string.error_contract));
                                        }
                                    } catch (Exception e){
                                        CRMMobile.logUtils.logError(className, "contractLinearLayout.onClick", e);
                                    }
                                }
                            });
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default quote linearLayout
     */
    public void quoteLinearLayout(LinearLayoutData _data){
        // Linked binder for quotes; timeReportLinearLayout also calls it for kinds that map to
        // C02.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final UUID guid = _data.getGuid();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        if (guid != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent intent = getQuoteIntent(context, guid);
                                        if (intent != null){
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            // Shown when getQuoteIntent returns null, which
                                            // happens only after it caught an exception.
                                            new AndroidUtils().toastShort(context, context.getString(R.string.error_quote));
                                        }
                                    } catch (Exception e){
                                        CRMMobile.logUtils.logError(className, "quoteLinearLayout.onClick", e);
                                    }
                                }
                            });
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default helpdesk linearLayout
     */
    public void helpdeskLinearLayout(LinearLayoutData _data){
        // Linked binder for helpdesk records, and the C09 target of timeReportLinearLayout.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final UUID guid = _data.getGuid();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        if (guid != null){
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        Intent intent = getHelpdeskIntent(context, guid);
                                        if (intent != null){
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else {
                                            // Shown when getHelpdeskIntent returns null after
                                            // catching an exception.
                                            new AndroidUtils().toastShort(context, context.getString(R.string.error_helpdesk));
                                        }
                                    } catch (Exception e){
                                        CRMMobile.logUtils.logError(className, "helpdeskLinearLayout.onClick", e);
                                    }
                                }
                            });
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default email linearLayout
     */
    public void emailLinearLayout(LinearLayoutData _data){
        // Unlike the linked record binders, the tap here does not depend on a guid: any non-empty
        // value is treated as the address, so in detail mode the click listener is always set.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // The value becomes the only recipient in the list; the other
                                    // four arguments of getEmailIntent are passed as null.
                                    List<String> addresses = new ArrayList<>();
                                    addresses.add(value);
                                    EmailService emailService = new EmailService();
                                    Intent intent = emailService.getEmailIntent(addresses, null, null, null, null);
                                    // getEmailIntent may return null, in which case the
                                    // error_email toast is shown and nothing is started.
                                    if (intent != null){
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        new AndroidUtils().toastShort(context, context.getString(R.string.error_email));
                                    }
                                } catch (Exception e){
                                    CRMMobile.logUtils.logError(className, "emailLinearLayout.onClick", e);
                                }
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default phone linearLayout
     */
    public void phoneLinearLayout(LinearLayoutData _data){
        // The tap hands the value to AndroidUtils.getDialerIntent as it is stored, with no cleanup
        // of spaces or symbols in this method.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // A new AndroidUtils instance supplies both the intent and the
                                    // failure toast, while the long press uses the shared
                                    // CRMMobile.androidUtils.
                                    AndroidUtils androidUtils = new AndroidUtils();
                                    Intent intent = androidUtils.getDialerIntent(value);
                                    if (intent != null){
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        // Shown when getDialerIntent returns null; the intent is
                                        // started only when one was built.
                                        androidUtils.toastShort(context, context.getString(R.string.error_phone));
                                    }
                                } catch (Exception e){
                                    CRMMobile.logUtils.logError(className, "phoneLinearLayout.onClick", e);
                                }
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default address linearLayout
     */
    public void addressLinearLayout(LinearLayoutData _data){
        // The tap builds an intent from the address text with AndroidUtils.getMapsIntent and
        // starts it, or shows error_maps when that returns null.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    AndroidUtils androidUtils = new AndroidUtils();
                                    Intent intent = androidUtils.getMapsIntent(value);
                                    if (intent != null){
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        androidUtils.toastShort(context, context.getString(R.string.error_maps));
                                    }
                                } catch (Exception e){
                                    CRMMobile.logUtils.logError(className, "addressLinearLayout.onClick", e);
                                }
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default sms linearLayout
     */
    public void smsLinearLayout(LinearLayoutData _data){
        // Same as phoneLinearLayout except that the intent comes from getSmsIntent; the failure
        // toast reuses the error_phone string.
        final Context context = _data.getContext();
        final LinearLayout linearLayout = _data.getLinearLayout();
        TemplateFloatingTextView templateFloatingTextView = _data.getTemplateFloatingTextView();
        ImageView imageView = _data.getImageView();
        final String value = _data.getValue();
        final String description = _data.getLabel();
        int listDetail = _data.getListDetail();
        boolean enabled = _data.getEnabled();

        if (linearLayout != null && templateFloatingTextView != null){
            if (enabled){
                if (!TextUtils.isEmpty(value)){
                    templateFloatingTextView.setFloatingValue(description);
                    templateFloatingTextView.setMainValue(value);
                    templateFloatingTextView.setText();
                    if (listDetail == ConstUtils.KbsShowInList){
                        linearLayout.setClickable(false);
                        linearLayout.setFocusable(false);
                        imageView.setVisibility(View.GONE);
                    } else {
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    AndroidUtils androidUtils = new AndroidUtils();
                                    Intent intent = androidUtils.getSmsIntent(value);
                                    if (intent != null){
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        androidUtils.toastShort(context, context.getString(R.string.error_phone));
                                    }
                                } catch (Exception e){
                                    CRMMobile.logUtils.logError(className, "smsLinearLayout.onClick", e);
                                }
                            }
                        });
                        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CRMMobile.androidUtils.alertDialog(context, description, value);
                                return true;
                            }
                        });
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the object a time report refers to, linking it to its module when enabled
     */
    public void timeReportLinearLayout(final Context _context, final String _value, String _module, UUID _guid, LinearLayout _linearLayout, TemplateFloatingTextView _templateFloatingTextView, ImageView _imageView, String _description, int _listDetail) {
        // A time report row links only when both the object kind and its id are present; otherwise
        // it falls back to a plain text row with no icon. _imageView must be non-null on every
        // path, since each branch sets its image, tint or visibility directly.
        if (!TextUtils.isEmpty(_module) && _guid != null){
            // The parameter is reused to hold the mapped module code; "offerta" becomes "C02",
            // while an unmapped kind becomes null and fails the check below.
            _module = getTimeReportModule(_module);
            // The mapped module must also be switched on in CRMMobile.modules. With C02 enabled
            // the row gets the quote icon and opens DetailQuoteActivity on tap; with C02 disabled
            // the else branch shows the same text with no link.
            if (!TextUtils.isEmpty(_module) && isModuleEnabled(_module)){
                switch (_module){
                    case "C01":
                        // Icon and tint are set before delegating, because the binders only hide
                        // the image view and never choose its picture; MULTIPLY multiplies each
                        // pixel by the colour, so a white icon takes exactly the resource colour.
                        _imageView.setImageResource(R.drawable.ic_business_white_24dp);
                        _imageView.setColorFilter(ContextCompat.getColor(_context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);
                        // Passing the guid makes companyLinearLayout wire the tap, and enabled
                        // true lets the row show whenever _value is non-empty.
                        companyLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, _guid, _description, _listDetail, true));
                        break;
                    case "C02":
                        _imageView.setImageResource(R.drawable.ic_list_white_24dp);
                        _imageView.setColorFilter(ContextCompat.getColor(_context, R.color.icon_quote), PorterDuff.Mode.MULTIPLY);
                        // enabled is read from the C02 flag again; the outer check already
                        // required that flag, so it is true on this path.
                        quoteLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, _guid, _description, _listDetail, isModuleEnabled("C02")));
                        break;
                    case "C09":
                        // Helpdesk uses the same list icon as quotes; only the tint colour tells
                        // the two apart.
                        _imageView.setImageResource(R.drawable.ic_list_white_24dp);
                        _imageView.setColorFilter(ContextCompat.getColor(_context, R.color.icon_helpdesk), PorterDuff.Mode.MULTIPLY);
                        helpdeskLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, _guid, _description, _listDetail, isModuleEnabled("C09")));
                        break;
                    case "C11":
                        _imageView.setImageResource(R.drawable.ic_assignment_white_24dp);
                        _imageView.setColorFilter(ContextCompat.getColor(_context, R.color.icon_contract), PorterDuff.Mode.MULTIPLY);
                        // Contract rows get their own icon and tint, then follow the same
                        // linked-binder path with a C11 flag check.
                        contractLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, _guid, _description, _listDetail, isModuleEnabled("C11")));
                        break;
                    default:
                        _imageView.setVisibility(View.GONE);
                        // Fallback with a null guid, so defaultLinearLayout shows plain text; the
                        // icon is hidden first because defaultLinearLayout never touches the image
                        // view.
                        defaultLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, null, _description, _listDetail, true));
                }
            } else {
                // Kind not in the mapping, or its module switched off: the same plain row without
                // icon or tap.
                _imageView.setVisibility(View.GONE);
                defaultLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, null, _description, _listDetail, true));
            }
        } else {
            // No kind or no id: plain row as well, and an empty _value still hides the row through
            // defaultLinearLayout.
            _imageView.setVisibility(View.GONE);
            defaultLinearLayout(new LinearLayoutData(_context, _linearLayout, _templateFloatingTextView, _imageView, _value, null, null, null, _description, _listDetail, true));
        }
    }
}
