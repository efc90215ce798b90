/*
 * Binds each Company in the list to a card layout, reusing the card the list view passes back when
 * it has one. getView reads the company's fields and hides the whole card when the item or its
 * GUID is missing. Otherwise it fills each labelled row by packing the views, value, label and
 * mode into a LinearLayoutData for a KbsUtils helper. The listDetail value fixed at construction
 * sets the mode. When it equals ConstUtils.KbsShowInList, the card starts the company intent on
 * tap and the status, email, phone and address rows are hidden; otherwise all rows are filled and
 * the click handler is cleared. Every call is wrapped in start, error and end logging through
 * CRMMobile.logUtils.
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
import com.evlano.crmmobile.entity.Company;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.List;
import java.util.UUID;

/**
 * ArrayAdapter holds the Company list and answers getItem and the item count, while getView below
 * supplies the card view for each position.
 */
public class CompanyAdapter extends ArrayAdapter<Company> {
    //region Attributes
    private String className = getClass().getSimpleName();
    /**
     * Used to inflate the card, resolve strings and colours, and start the activity from the click
     * listener; the same context is also handed to ArrayAdapter.
     */
    private Context context;
    /**
     * Mode value compared with ConstUtils.KbsShowInList to choose list behaviour (clickable card,
     * detail rows hidden) or detail behaviour; it is also forwarded in every LinearLayoutData so
     * the KbsUtils helpers see the same mode.
     */
    private int listDetail;
    // endregion

    // #region Constructor
    public CompanyAdapter(@NonNull Context context, int resource, @NonNull List<Company> objects, int listDetail) {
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

            // A new card is inflated only when the list view offers no recycled view. With a null
            // parent the root's XML layout attributes are not applied. A recycled view still
            // carries the visibility and listener of the item it showed before, so the valid-item
            // path below sets both again.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_view_company, null);
            }

            // Looked up on every call, recycled or not, because both the show and hide paths act
            // on this card.
            CardView cardView = convertView.findViewById(R.id.company_card_view);

            // Item at this position from the constructor's list; a null item goes to the
            // hidden-card branch at the end.
            Company company = getItem(position);

            if(company != null) {
                // The GUID is the one required field, and null hides the card. The click listener
                // captures it, so a card's listener opens the company the card was last bound to.
                UUID Kbs_Guid = company.getKbs_Guid();
                String ragioneSociale = company.getRagioneSociale();
                String idStatoAssociativoDsc = company.getIdStatoAssociativoDsc();
                String eMail = company.getEmail();
                String phoneNumber = company.getPhoneNumber();
                String domAddress = company.getDomAddress();
                String codiceERP = company.getCodiceErp();

                // Parametro obbligatorio
                if(Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);
                    // CARDVIEW BUTTON
                    if (listDetail == ConstUtils.KbsShowInList) {
                        // In list mode the whole card is the tap target, and the new listener
                        // replaces any earlier one on a recycled card.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // KbsUtils builds the intent for this GUID; a null result leads to
                                // the toast below instead of a start.
                                Intent intentActivity = new KbsUtils().getCompanyIntent(context, Kbs_Guid);

                                if(intentActivity != null) {
                                    // setFlags replaces any flags already on the intent. NEW_TASK
                                    // lets startActivity run from a context that is not an
                                    // Activity, since the stored context may be any Context.
                                    intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    context.startActivity(intentActivity);
                                } else {
                                    // Without an intent the tap only shows a short toast with the
                                    // error_quote string.
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_quote));
                                }
                            }
                        });
                    } else {
                        // Outside list mode the card gets no click handler, and any listener this
                        // view held before is removed.
                        cardView.setOnClickListener(null);
                    }

                    // One helper instance serves every row of this card; a fresh one is made on
                    // each getView call.
                    KbsUtils kbsUtils = new KbsUtils();

                    // RAGIONESOCIALE
                    LinearLayout ragioneSocialeLinearlayout = convertView.findViewById(R.id.ragionesociale_linearlayout);
                    TemplateFloatingTextView ragioneSociale_TextView = convertView.findViewById(R.id.ragionesociale);

                    // The ragioneSociale row is filled in both modes, with no icon and a constant
                    // true as its last argument.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData( context,
                                                                                ragioneSocialeLinearlayout,
                                                                                ragioneSociale_TextView,
                                                                                null,
                                                                                ragioneSociale,
                                                                                null,
                                                                                null,
                                                                                null,
                                                                                context.getString(R.string.company_field_ragionesociale),
                                                                                listDetail,
                                                                                true));
                    // CODICEERP
                    LinearLayout codiceERPLinearlayout = convertView.findViewById(R.id.codiceerp_linearlayout);
                    TemplateFloatingTextView codiceERPTextView = convertView.findViewById(R.id.codiceerp);

                    // codiceERP is likewise filled in both modes, so it and ragioneSociale are the
                    // only rows not hidden in list mode.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData( context,
                                                                                codiceERPLinearlayout,
                                                                                codiceERPTextView,
                                                                                null,
                                                                                codiceERP,
                                                                                null,
                                                                                null,
                                                                                null,
                                                                                context.getString(R.string.company_field_codiceerp),
                                                                                listDetail,
                                                                                true));
                    // STATOASSOCIATIVO
                    LinearLayout statoAssociativoLinearlayout = convertView.findViewById(R.id.idstatoassociativodsc_linearlayout);
                    TemplateFloatingTextView statoAssociativo_TextView = convertView.findViewById(R.id.idstatoassociativodsc);

                    // The status description is shown only in detail mode, through the same
                    // default row helper as the two rows above.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(statoAssociativoLinearlayout);
                    } else {
                        kbsUtils.defaultLinearLayout(new LinearLayoutData( context,
                                                                                    statoAssociativoLinearlayout,
                                                                                    statoAssociativo_TextView,
                                                                                    null,
                                                                                    idStatoAssociativoDsc,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.company_field_idstatoassociativodsc),
                                                                                    listDetail,
                                                                                    true));
                    }

                    // EMAIL
                    LinearLayout email_Linearlayout = convertView.findViewById(R.id.email_linearlayout);
                    TemplateFloatingTextView email_TextView = convertView.findViewById(R.id.email);
                    ImageView icon_email = convertView.findViewById(R.id.email_icon);

                    // The icon colour is multiplied with icon_email before the mode check, so the
                    // tint is applied even when the row is then hidden.
                    icon_email.setColorFilter(ContextCompat.getColor(context, R.color.icon_email), PorterDuff.Mode.MULTIPLY);

                    // Email, phone and address follow one pattern: hidden in list mode, otherwise
                    // given to the matching KbsUtils helper together with the tinted icon.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(email_Linearlayout);
                    } else {
                        kbsUtils.emailLinearLayout(new LinearLayoutData( context,
                                                                                    email_Linearlayout,
                                                                                    email_TextView,
                                                                                    icon_email,
                                                                                    eMail,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.company_field_email),
                                                                                    listDetail,
                                                                                    true));
                    }

                    // PHONE NUMBER
                    LinearLayout phoneNumber_Linearlayout = convertView.findViewById(R.id.phonenumber_linearlayout);
                    TemplateFloatingTextView phoneNumber_TextView = convertView.findViewById(R.id.phonenumber);
                    ImageView icon_phoneNumber = convertView.findViewById(R.id.phonenumber_icon);

                    icon_phoneNumber.setColorFilter(ContextCompat.getColor(context, R.color.icon_mobilephone), PorterDuff.Mode.MULTIPLY);

                    // The phone number row goes through phoneLinearLayout in detail mode and is
                    // hidden in list mode.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(phoneNumber_Linearlayout);
                    } else {
                        kbsUtils.phoneLinearLayout(new LinearLayoutData( context,
                                                                                    phoneNumber_Linearlayout,
                                                                                    phoneNumber_TextView,
                                                                                    icon_phoneNumber,
                                                                                    phoneNumber,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.company_field_phonenumber),
                                                                                    listDetail,
                                                                                    true));
                    }

                    // DOMADDRESS
                    LinearLayout domAddress_Linearlayout = convertView.findViewById(R.id.domaddress_linearlayout);
                    TemplateFloatingTextView domAddress_TextView = convertView.findViewById(R.id.domaddress);
                    ImageView icon_domAddress = convertView.findViewById(R.id.domaddress_icon);

                    icon_domAddress.setColorFilter( ContextCompat.getColor(context, R.color.icon_address), PorterDuff.Mode.MULTIPLY);

                    // The last detail row passes domAddress and the tinted address icon to
                    // addressLinearLayout.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(domAddress_Linearlayout);
                    } else {
                        kbsUtils.addressLinearLayout(new LinearLayoutData( context,
                                                                                    domAddress_Linearlayout,
                                                                                    domAddress_TextView,
                                                                                    icon_domAddress,
                                                                                    domAddress,
                                                                                    null,
                                                                                    null,
                                                                                    null,
                                                                                    context.getString(R.string.company_field_domaddress),
                                                                                    listDetail,
                                                                                    true));
                    }
                // Parametro obbligatorio non presente
                } else {
                    // A company with no GUID is hidden rather than shown as a card that cannot be
                    // opened.
                    if (cardView != null) {
                        cardView.setVisibility(View.GONE);
                    }
                }
            // Entità incompleta
            } else {
                // Same handling when getItem returns null for this position.
                if (cardView != null) {
                    cardView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Any exception while binding is logged and swallowed so the list keeps drawing; the
            // view is then returned in whatever state binding reached.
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
