/*
 * Renders each Contract in the list as a card inflated from card_view_contract, reusing a recycled
 * view when the list passes one. getView reads the item's fields. If the item has a Kbs_Guid, it
 * shows the card and hands each field row to a KbsUtils helper through a LinearLayoutData. When
 * listDetail equals ConstUtils.KbsShowInList, a tap opens the contract and the description, date,
 * amount and note rows are hidden, leaving only the id and company rows. In any other mode every
 * row is filled and the card ignores taps. Null items and items without a Kbs_Guid collapse the
 * card to GONE, and each call is bracketed by logStart and logEnd with exceptions logged instead
 * of thrown.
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.entity.Contract;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ContractAdapter extends ArrayAdapter<Contract> {
    private Context context;
    private String className = this.getClass().getSimpleName();
    /**
     * Display mode fixed at construction and compared with ConstUtils.KbsShowInList to choose
     * between the compact tappable card and the full card with every row.
     */
    private int listDetail;

    public ContractAdapter(Context context, int textViewResourceId, List<Contract> objects, int listDetail) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.listDetail = listDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The whole body sits in try, so a failure while binding one row is logged and the partly
        // bound convertView is still returned; finally writes logEnd on both paths.
        try {
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            // controllo convertView (se non è valorizzato la view non è stata ancora inizializzata/disegnata)
            if (convertView == null) {
                // Inflated without a parent, so the view is not attached here; the list attaches
                // the returned view itself. A non-null convertView already holds this same layout
                // and is simply rebound below.
                convertView = LayoutInflater.from(context).inflate(R.layout.card_view_contract, null);
            }

            // recupero la card view
            final CardView cardView = convertView.findViewById(R.id.contract_card_view);

            final Contract item = getItem(position);
            if (item != null) {
                // Fields are read into final locals because the anonymous click listener below
                // must capture Kbs_Guid.
                final UUID Kbs_Guid = item.getKbs_Guid();
                final String descrizione = item.getDescrizione();
                final UUID guidImpresa = item.getGuidImpresa();
                final UUID guidRuolo = item.getGuidRuolo();
                final Date dataInizio = item.getDataInizio();
                final Date dataFine = item.getDataFine();
                final Double importo = item.getImporto();
                final String note = item.getNote();
                final String idContratto = item.getIdContratto();
                final String guidImpresaDsc = item.getGuidImpresaDsc();
                final String guidRuoloDsc = item.getGuidRuoloDsc();

                if (Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);
                    // 2 = lista dettagliata
                    if (listDetail == ConstUtils.KbsShowInList) {
                        // A new listener is built on each bind and captures this item's Kbs_Guid,
                        // so a recycled card opens the entry it now shows and not an earlier one.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new KbsUtils().getContractIntent(context, Kbs_Guid);
                                if (intent != null) {
                                    // setFlags replaces any flags on the intent with
                                    // FLAG_ACTIVITY_NEW_TASK, which Android requires when the
                                    // context starting the activity is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    // When KbsUtils returns no intent for the guid, the user sees
                                    // a short error toast and nothing is opened.
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_contract));
                                }
                            }
                        });
                    } else {
                        // Clears any listener the card may carry, so a tap does nothing in the
                        // full view.
                        cardView.setOnClickListener(null);
                    }

                    // The row helpers use the shared KbsUtils held on CRMMobile, while the click
                    // handler above builds its own instance at tap time.
                    KbsUtils kbsUtils = CRMMobile.kbsUtils;
                    LinearLayout linearLayout;
                    TemplateFloatingTextView linearTextView;
                    ImageView linearImageView;

                    // linearLayout idContratto
                    linearLayout = convertView.findViewById(R.id.idcontratto_linearlayout);
                    linearTextView = convertView.findViewById(R.id.idcontratto);
                    linearImageView = null;
                    // The id row receives idContratto in the text slot, no icon, no number, date
                    // or guid, and true as the final argument.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, idContratto, null, null, null, context.getString(R.string.contract_field_idcontratto), listDetail, true));

                    // linearLayout guidImpresaDsc
                    linearLayout = convertView.findViewById(R.id.guidimpresadsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.guidimpresadsc);
                    linearImageView = convertView.findViewById(R.id.guidimpresadsc_icon);
                    // MULTIPLY tints the icon's pixels with the icon_company colour; the tint is
                    // applied again on every bind.
                    linearImageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);
                    // The company row carries guidImpresa as its linked guid and, as the last
                    // argument, the result of kbsUtils.isModuleEnabled for module C01.
                    kbsUtils.companyLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, guidImpresaDsc, null, null, guidImpresa, context.getString(R.string.contract_field_guidimpresadsc), listDetail, kbsUtils.isModuleEnabled("C01")));

                    // linearLayout descrizione
                    linearLayout = convertView.findViewById(R.id.descrizione_linearlayout);
                    linearTextView = convertView.findViewById(R.id.descrizione);
                    linearImageView = null;
                    // In list mode this row is hidden. The same check repeats for the dates,
                    // amount and notes, so the compact card shows only the id and company rows.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, descrizione, null, null, null, context.getString(R.string.contract_field_descrizione), listDetail, true));
                    }

                    // linearLayout dataInizio
                    linearLayout = convertView.findViewById(R.id.datainizio_linearlayout);
                    linearTextView = convertView.findViewById(R.id.datainizio);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        // The start date goes only in the date slot, with no text or number, and
                        // is handled by defaultDateLinearLayout.
                        kbsUtils.defaultDateLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, null, null, null, dataInizio, null, context.getString(R.string.contract_field_datainizio), listDetail, true));
                    }

                    // linearLayout dataFine
                    linearLayout = convertView.findViewById(R.id.datafine_linearlayout);
                    linearTextView = convertView.findViewById(R.id.datafine);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        kbsUtils.defaultDateLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, null, null, null, dataFine, null, context.getString(R.string.contract_field_datafine), listDetail, true));
                    }

                    // linearLayout importo
                    linearLayout = convertView.findViewById(R.id.importo_linearlayout);
                    linearTextView = convertView.findViewById(R.id.importo);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        // importo is a Double and goes in the number slot, handled by
                        // defaultDoubleLinearLayout.
                        kbsUtils.defaultDoubleLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, null, null, importo, null, null, context.getString(R.string.contract_field_importo), listDetail, true));
                    }

                    // linearLayout note
                    linearLayout = convertView.findViewById(R.id.note_linearlayout);
                    linearTextView = convertView.findViewById(R.id.note);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, null, note, null, null, null, context.getString(R.string.contract_field_note), listDetail, true));
                    }
                } else {
                    if (cardView != null) {
                        // An item without Kbs_Guid collapses the card so it takes no space; the
                        // visibility is set back at the top of the Kbs_Guid branch when this view
                        // is reused.
                        cardView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (cardView != null) {
                    cardView.setVisibility(View.GONE);
                }
            }

        } catch (Exception error) {
            CRMMobile.logUtils.logError(className, "View.getView", error);
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.getView");
        }

        // Returned even after a logged exception, so the list always receives a view for the
        // position.
        return convertView;
    }
}
