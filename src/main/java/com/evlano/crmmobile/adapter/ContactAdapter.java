/*
 * Binds each Contact in the list to a card layout, reusing the card the list view passes back when
 * it has one. getView reads the contact's own fields and those of its linked company, and hides
 * the card when the item or its GUID is missing. Otherwise it fills each labelled row by packing
 * the views, value, label and mode into a LinearLayoutData for a KbsUtils helper. When listDetail
 * equals ConstUtils.KbsShowInList, the card opens the contact intent on tap and only the
 * codAnagraficaIndividuoDsc, ruoloDsc and company description rows stay unhidden. In any other
 * mode every row is filled and the click handler is cleared. Rows about the linked company, and
 * the individuo row, pass an isModuleEnabled result instead of a constant true. Each call is
 * logged at start, on error and at end.
 */
package com.evlano.crmmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.entity.Contact;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.List;
import java.util.UUID;

/**
 * ArrayAdapter holds the Contact list and answers getItem and the item count, while getView below
 * builds the card for each position.
 */
public class ContactAdapter extends ArrayAdapter<Contact> {
    //region Attributes
    private String className = getClass().getSimpleName();
    /**
     * Used for inflation, string and colour lookups and for starting the contact activity from the
     * click listener.
     */
    private Context context;
    /**
     * Mode value compared with ConstUtils.KbsShowInList throughout getView and forwarded unchanged
     * in every LinearLayoutData.
     */
    private int listDetail;
    // endregion

    // #region Constructor
    public ContactAdapter(@NonNull Context context, int resource, @NonNull List<Contact> objects, int listDetail) {
        // The list goes to ArrayAdapter, which backs getItem(position) and the count the list view
        // asks for.
        super(context, resource, objects);
        this.context = context;
        this.listDetail = listDetail;
    }
    // #endregion

    // #region Methods
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        try {
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            if(convertView == null) {
                // A new card is inflated only when no recycled view is supplied; with a null
                // parent the root's XML layout attributes are not applied. A recycled card keeps
                // the visibility and listener of its previous contact, so the valid path sets both
                // again.
                convertView = LayoutInflater.from(context).inflate(R.layout.card_view_contact, null);
            }

            // Found on every call because both the show and hide paths act on this card.
            CardView cardView = convertView.findViewById(R.id.contact_card_view);

            // Item at this position from the constructor's list; null goes to the hidden-card
            // branch at the end.
            Contact contact = getItem(position);

            if(contact != null) {
                // Required field: a null GUID hides the card. The click listener captures it, so
                // each card opens the contact it was last bound to.
                UUID Kbs_Guid = contact.getKbs_Guid();
                // GUID of the linked company. It is not shown as text; it goes into the eighth
                // LinearLayoutData slot of the company row.
                UUID codAnagraficaAziende = contact.getCodAnagraficaAziende();
                String cellRuolo = contact.getCellRuolo();
                String telRuolo = contact.getTelRuolo();
                String email = contact.getEmail();
                String codAnagraficaAziendeDsc = contact.getCodAnagraficaAziendeDsc();
                // These three values describe the linked company, not the contact, and appear
                // beside the contact's own email and numbers in detail mode.
                String codAnagraficaAziendeEmail = contact.getCodAnagraficaAziendeEmail();
                String codAnagraficaAziendePhoneNumber = contact.getCodAnagraficaAziendePhoneNumber();
                String codAnagraficaAziendeDomAddress = contact.getCodAnagraficaAziendeDomAddress();
                String codAnagraficaIndividuoDsc = contact.getCodAnagraficaIndividuoDsc();
                String ruoloDsc = contact.getRuoloDsc();

                // Parametro obbligatorio
                if(Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);
                    // CARDVIEW BUTTON
                    if (listDetail == ConstUtils.KbsShowInList) {
                        // In list mode the whole card is the tap target, and a new listener
                        // replaces any earlier one on a recycled card.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // KbsUtils builds the intent for this contact GUID; a null result
                                // falls through to the toast.
                                Intent intentActivity = new KbsUtils().getContactIntent(context, Kbs_Guid);

                                if(intentActivity != null) {
                                    // setFlags replaces any flags already on the intent. NEW_TASK
                                    // lets startActivity run from a context that is not an
                                    // Activity, since the stored context may be any Context.
                                    intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    context.startActivity(intentActivity);
                                } else {
                                    // With no intent the tap only shows a short toast with the
                                    // error_quote string, and nothing is started.
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_quote));
                                }
                            }
                        });
                    } else {
                        // Outside list mode the card gets no click handler, and any listener this
                        // view held before is removed.
                        cardView.setOnClickListener(null);
                    }

                    // One helper instance serves all rows of this card and is recreated on each
                    // getView call.
                    KbsUtils kbsUtils = new KbsUtils();

                    // CODANAGRAFICAINDIVIDUODSC
                    LinearLayout codAnagraficaIndividuoDscLinearlayout = convertView.findViewById(R.id.codanagraficaindividuodsc_linearlayout);
                    TemplateFloatingTextView codAnagraficaIndividuoDsc_TextView = convertView.findViewById(R.id.codanagraficaindividuodsc);

                    // The individuo row is filled in both modes. Its last argument is the
                    // isModuleEnabled("C01C") result rather than true, so the helper is told
                    // whether that module is on for this row alone.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData( context,
                                                                                codAnagraficaIndividuoDscLinearlayout,
                                                                                codAnagraficaIndividuoDsc_TextView,
                                                                                null,
                                                                                codAnagraficaIndividuoDsc,
                                                                                null,
                                                                                null,
                                                                                null,
                                                                                context.getString(R.string.contact_field_codanagraficaindividuodsc),
                                                                                listDetail,
                                                                                kbsUtils.isModuleEnabled("C01C")));
                    // RUOLO
                    LinearLayout ruolo_Linearlayout = convertView.findViewById(R.id.ruolodsc_linearlayout);
                    TemplateFloatingTextView ruolo_TextView = convertView.findViewById(R.id.ruolodsc);

                    // The ruolo row is also filled in both modes, with a constant true as last
                    // argument.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData( context,
                                                                                ruolo_Linearlayout,
                                                                                ruolo_TextView,
                                                                                null,
                                                                                ruoloDsc,
                                                                                null,
                                                                                null,
                                                                                null,
                                                                                context.getString(R.string.contact_field_ruolodsc),
                                                                                listDetail,
                                                                                true));
                    // CODANAGRAFICAAZIENDEDSC
                    LinearLayout aziende_Linearlayout = convertView.findViewById(R.id.codanagraficaaziendedsc_linearlayout);
                    TemplateFloatingTextView aziende_TextView = convertView.findViewById(R.id.codanagraficaaziendedsc);
                    ImageView icon_aziende = convertView.findViewById(R.id.codanagraficaaziendedsc_icon);

                    // The icon colour is multiplied with icon_company; like the other icon tints,
                    // this runs before any mode check.
                    icon_aziende.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);

                    // companyLinearLayout is the only call here given a GUID, codAnagraficaAziende
                    // in the eighth slot, and it runs in both modes. Its last argument is the C01
                    // module check.
                    kbsUtils.companyLinearLayout(new LinearLayoutData( context,
                                                                                aziende_Linearlayout,
                                                                                aziende_TextView,
                                                                                icon_aziende,
                                                                                codAnagraficaAziendeDsc,
                                                                                null,
                                                                                null,
                                                                                codAnagraficaAziende,
                                                                                context.getString(R.string.contact_field_codanagraficaaziendedsc),
                                                                                listDetail,
                                                                                kbsUtils.isModuleEnabled("C01")));
                    // CODANAGRAFICAAZIENDEEMAIL
                    LinearLayout aziendeemail_Linearlayout = convertView.findViewById(R.id.codanagraficaaziendeemail_linearlayout);
                    TemplateFloatingTextView aziendeemail_TextView = convertView.findViewById(R.id.codanagraficaaziendeemail);
                    ImageView icon_aziendeemail = convertView.findViewById(R.id.codanagraficaaziendeemail_icon);

                    icon_aziendeemail.setColorFilter(ContextCompat.getColor(context, R.color.icon_email), PorterDuff.Mode.MULTIPLY);

                    // The company email row is hidden in list mode; in detail mode it carries
                    // codAnagraficaAziendeEmail with the C01 module check as its last argument.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(aziendeemail_Linearlayout);
                    } else {
                        kbsUtils.emailLinearLayout(new LinearLayoutData(context,
                                                                                 aziendeemail_Linearlayout,
                                                                                 aziendeemail_TextView,
                                                                                 icon_aziendeemail,
                                                                                 codAnagraficaAziendeEmail,
                                                                                 null,
                                                                                 null,
                                                                                 null,
                                                                                 context.getString(R.string.contact_field_codanagraficaaziendeemail),
                                                                                 listDetail,
                                                                                 kbsUtils.isModuleEnabled("C01")));
                    }

                    // CODANAGRAFICAAZIENDEPHONENUMBER
                    LinearLayout aziendephonenumber_Linearlayout = convertView.findViewById(R.id.codanagraficaaziendephonenumber_linearlayout);
                    TemplateFloatingTextView aziendephonenumber_TextView = convertView.findViewById(R.id.codanagraficaaziendephonenumber);
                    ImageView icon_aziendephonenumber = convertView.findViewById(R.id.codanagraficaaziendephonenumber_icon);

                    icon_aziendephonenumber.setColorFilter(ContextCompat.getColor(context, R.color.icon_mobilephone), PorterDuff.Mode.MULTIPLY);

                    // The company phone row follows the same pattern, passing
                    // codAnagraficaAziendePhoneNumber and the C01 check to phoneLinearLayout.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(aziendephonenumber_Linearlayout);
                    } else {
                        kbsUtils.phoneLinearLayout(new LinearLayoutData( context,
                                                                                   aziendephonenumber_Linearlayout,
                                                                                   aziendephonenumber_TextView,
                                                                                   icon_aziendephonenumber,
                                                                                   codAnagraficaAziendePhoneNumber,
                                                                                   null,
                                                                                   null,
                                                                                   null,
                                                                                   context.getString(R.string.contact_field_codanagraficaaziendephonenumber),
                                                                                   listDetail,
                                                                                   kbsUtils.isModuleEnabled("C01")));
                    }

                    // CODANAGRAFICAAZIENDEDOMADDRESS
                    LinearLayout aziendedomaddress_Linearlayout = convertView.findViewById(R.id.codanagraficaaziendedomaddress_linearlayout);
                    TemplateFloatingTextView aziendedomaddress_TextView = convertView.findViewById(R.id.codanagraficaaziendedomaddress);
                    ImageView icon_aziendedomaddress = convertView.findViewById(R.id.codanagraficaaziendedomaddress_icon);

                    icon_aziendedomaddress.setColorFilter(ContextCompat.getColor(context, R.color.icon_address), PorterDuff.Mode.MULTIPLY);

                    // The company address row is the last company row; in detail mode
                    // addressLinearLayout gets the address with the C01 check.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(aziendedomaddress_Linearlayout);
                    } else {
                        kbsUtils.addressLinearLayout(new LinearLayoutData( context,
                                                                                    aziendedomaddress_Linearlayout,
                                                                                    aziendedomaddress_TextView,
                                                                                    icon_aziendedomaddress,
                                                                                    codAnagraficaAziendeDomAddress,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.contact_field_codanagraficaaziendedomaddress),
                                                                                    listDetail,
                                                                                    kbsUtils.isModuleEnabled("C01")));
                    }

                    // EMAIL
                    LinearLayout email_Linearlayout = convertView.findViewById(R.id.email_linearlayout);
                    TemplateFloatingTextView email_TextView = convertView.findViewById(R.id.email);
                    ImageView icon_email = convertView.findViewById(R.id.email_icon);

                    // From here on the rows describe the contact itself, each passing a constant
                    // true instead of a module check.
                    icon_email.setColorFilter(ContextCompat.getColor(context, R.color.icon_email), PorterDuff.Mode.MULTIPLY);

                    // The contact's own email is hidden in list mode and otherwise goes to
                    // emailLinearLayout with the tinted icon.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(email_Linearlayout);
                    } else {
                        kbsUtils.emailLinearLayout(new LinearLayoutData( context,
                                                                                    email_Linearlayout,
                                                                                    email_TextView,
                                                                                    icon_email,
                                                                                    email,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.contact_field_email),
                                                                                    listDetail,
                                                                                    true));
                    }
                    // TELRUOLO
                    LinearLayout telRuolo_Linearlayout = convertView.findViewById(R.id.telruolo_linearlayout);
                    TemplateFloatingTextView telRuolo_TextView = convertView.findViewById(R.id.telruolo);
                    ImageView icon_telRuolo = convertView.findViewById(R.id.telruolo_icon);

                    icon_telRuolo.setColorFilter(ContextCompat.getColor(context, R.color.icon_mobilephone), PorterDuff.Mode.MULTIPLY);

                    // telRuolo goes through phoneLinearLayout in detail mode, the same helper used
                    // for the company number above.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(telRuolo_Linearlayout);
                    } else {
                        kbsUtils.phoneLinearLayout(new LinearLayoutData( context,
                                                                                    telRuolo_Linearlayout,
                                                                                    telRuolo_TextView,
                                                                                    icon_telRuolo,
                                                                                    telRuolo,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.contact_field_telruolo),
                                                                                    listDetail,
                                                                                    true));
                    }

                    // CELLRUOLO
                    LinearLayout cellRuolo_Linearlayout = convertView.findViewById(R.id.cellruolo_linearlayout);
                    TemplateFloatingTextView cellRuolo_TextView = convertView.findViewById(R.id.cellruolo);
                    ImageView icon_cellRuolo = convertView.findViewById(R.id.cellruolo_icon);

                    icon_cellRuolo.setColorFilter(ContextCompat.getColor(context, R.color.icon_mobilephone), PorterDuff.Mode.MULTIPLY);

                    // cellRuolo is shown as a phone row here and reused by the SMS row below.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(cellRuolo_Linearlayout);
                    } else {
                        kbsUtils.phoneLinearLayout(new LinearLayoutData( context,
                                                                                   cellRuolo_Linearlayout,
                                                                                   cellRuolo_TextView,
                                                                                   icon_cellRuolo,
                                                                                   cellRuolo,
                                                                                   null,
                                                                                   null,
                                                                                   null,
                                                                                   context.getString(R.string.contact_field_cellruolo),
                                                                                   listDetail,
                                                                                   true));
                    }

                    // CELLRUOLO SMS
                    LinearLayout sms_Linearlayout = convertView.findViewById(R.id.sms_linearlayout);
                    TemplateFloatingTextView sms_TextView = convertView.findViewById(R.id.sms);
                    ImageView icon_sms = convertView.findViewById(R.id.sms_icon);

                    // The SMS icon uses its own icon_sms colour, although the value it sits beside
                    // is the same cell number.
                    icon_sms.setColorFilter(ContextCompat.getColor(context, R.color.icon_sms), PorterDuff.Mode.MULTIPLY);

                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(sms_Linearlayout);
                    } else {
                        // The SMS row takes cellRuolo, the value of the cell phone row above, and
                        // hands it to smsLinearLayout, so both rows always receive the same value,
                        // null included.
                        kbsUtils.smsLinearLayout(new LinearLayoutData( context,
                                                                                sms_Linearlayout,
                                                                                sms_TextView,
                                                                                icon_sms,
                                                                                cellRuolo,
                                                                                null,
                                                                                null,
                                                                                null,
                                                                                context.getString(R.string.contact_field_sms),
                                                                                listDetail,
                                                                                true));
                    }
                // Parametro obbligatorio non presente
                } else {
                    // A contact with no GUID is hidden rather than shown as a card that cannot be
                    // opened.
                    if(cardView != null) {
                        cardView.setVisibility(View.GONE);
                    }
                }
                // Entità incompleta
            } else {
                // Same handling when getItem returns null for this position.
                if(cardView != null) {
                    cardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Any exception while binding is logged and swallowed so the list keeps drawing, and
            // the view is returned in whatever state binding reached.
            CRMMobile.logUtils.logError(className, "View.getView", ex);
        } finally {
            // Runs on success and failure alike, so each logStart is paired with a logEnd.
            CRMMobile.logUtils.logEnd(className, "View.getView");
        }

        // Returns the recycled or newly inflated card, which the list view may hand back for a
        // later position.
        return convertView;
    }
    // #endregion
}
