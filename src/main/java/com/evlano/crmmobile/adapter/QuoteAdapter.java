/*
 * Fills each card of a quote list from one Quote entry, in one of two modes fixed when the adapter
 * is built. getView reuses or inflates the card and reads the entry's values. It hands each value,
 * with its row views and a label, to a KbsUtils helper chosen by the value's type. In list mode
 * (listDetail equal to ConstUtils.KbsShowInList) a tap on the card opens the quote and five of the
 * nine rows are hidden; in any other mode the card takes no taps and all nine rows are bound. A
 * null entry or one with no Kbs_Guid leaves the card gone, and every call is bracketed by logStart
 * and logEnd on CRMMobile.logUtils.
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
import com.evlano.crmmobile.entity.Quote;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Entries come from the List given to the constructor, read back through ArrayAdapter.getItem. The
 * resource id goes only to the superclass, because getView inflates card_view_quote itself.
 */
public class QuoteAdapter extends ArrayAdapter<Quote> {

    /**
     * Tag passed to every logUtils call. It is taken from the runtime class, so a subclass would
     * log under its own simple name.
     */
    private String className = getClass().getSimpleName();

    /**
     * Kept for inflating rows, reading strings and colours, and starting the quote activity from
     * the click listener.
     */
    private Context context;
    /**
     * Compared with ConstUtils.KbsShowInList to pick list mode, and also forwarded unchanged into
     * every LinearLayoutData the rows are bound with.
     */
    private int listDetail;

    public QuoteAdapter(Context context, int resource, List<Quote> objects, int listDetail) {
        super(context,resource,objects);
        this.context=context;
        this.listDetail = listDetail;
    }

    /**
     * Binds one position. A recycled convertView keeps whatever its last entry set, so each row of
     * a shown card is either bound or hidden on every call, and the click listener is replaced or
     * cleared each time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CardView cardView = null;
        try{


            // Logged before any work, so the logEnd in the finally block always has a matching
            // start, even when an exception cuts the binding short.
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            // Inflation happens only when the list has no view to recycle. Otherwise the old card
            // is rebound in place.
            if (rowView == null) {

                rowView = LayoutInflater.from(context).inflate(R.layout.card_view_quote, null);
            }

            // Looked up on every call, because a recycled row needs the same reference that a
            // freshly inflated one does.
            cardView = rowView.findViewById(R.id.quote_card_view);

            Quote item = getItem(position);

            if(item != null) {

                // Declared final because the anonymous click listener below captures it. Each bind
                // builds a new listener around the current entry's guid, so a recycled card opens
                // the quote it now shows.
                final UUID Kbs_Guid = item.getKbs_Guid();

                final String descrizione = item.getDescrizione();


                final UUID guidImpresa = item.getGuidImpresa();


                final Double importo = item.getImporto();

                final Date dataAccettazione = item.getDataAccettazione();

                final Date dataApertura = item.getDataApertura();


                final String idOfferta = item.getIdOfferta();

                final String note = item.getNote();

                final String tipoDsc = item.getTipoDsc();

                final String guidImpresaDsc = item.getGuidImpresaDsc();


                final String modStateIdDsc = item.getModStateIdDsc();

                // The guid is the one value the card cannot be shown without. Every other field
                // may be null and is still passed on to its helper.
                if (Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        // In list mode the whole card is the tap target for opening the quote.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A fresh KbsUtils builds the Intent for this guid. A null result
                                // means no screen could be resolved, and the user gets the
                                // error_quote toast instead.
                                Intent quoteIntent = new KbsUtils().getQuoteIntent(context, Kbs_Guid);
                                if (quoteIntent != null) {
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // context is not an Activity, for example an application
                                    // context.
                                    quoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(quoteIntent);
                                } else {
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_quote));
                                }
                            }
                        });

                    } else  {
                        // Clears any listener, so in detail mode a tap on the card does nothing.
                        cardView.setOnClickListener(null);
                    }

                    // The shared instance from CRMMobile binds all the rows for this call. The
                    // click path above uses its own new instance.
                    KbsUtils kbsUtils = CRMMobile.kbsUtils;

                    LinearLayout idOffertaLinearLayout = rowView.findViewById(R.id.idofferta_linearlayout);

                    TemplateFloatingTextView idOffertaTextView = rowView.findViewById(R.id.idofferta);

                    // LinearLayoutData carries one value slot per type: text, number, date and
                    // guid, in that order. Each field fills its own slot and leaves the others
                    // null, and the helper called afterwards matches that type.
                    LinearLayoutData idOffertaLinearLayoutData = new LinearLayoutData(
                            context,
                            idOffertaLinearLayout, idOffertaTextView,
                            null,
                            idOfferta, null, null, null,
                            context.getString(R.string.quote_field_idofferta),
                            listDetail,
                            true
                    );
                    kbsUtils.defaultLinearLayout(idOffertaLinearLayoutData);

                    LinearLayout guidImpresaDscLinearLayout = rowView.findViewById(R.id.guidimpresadsc_linearlayout);

                    TemplateFloatingTextView guidImpresaDscTextView = rowView.findViewById(R.id.guidimpresadsc);

                    ImageView guidImpresaDscImageView = rowView.findViewById(R.id.guidimpresadsc_icon);
                    // MULTIPLY multiplies each channel of the icon by the icon_company colour.
                    // White parts take that colour and black parts stay black.
                    guidImpresaDscImageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);

                    // The icon and guidImpresa are passed along with the description. Unlike the
                    // other rows, the last argument here depends on whether module "C01" is
                    // enabled rather than being the constant true.
                    LinearLayoutData guidImpresaDscLinearLayoutData = new LinearLayoutData(
                            context,
                            guidImpresaDscLinearLayout, guidImpresaDscTextView,
                            guidImpresaDscImageView,
                            guidImpresaDsc, null, null, guidImpresa,
                            context.getString(R.string.quote_field_guidimpresadsc),
                            listDetail,
                            kbsUtils.isModuleEnabled("C01")
                    );
                    // The company row goes through companyLinearLayout rather than
                    // defaultLinearLayout, so it also receives the company guid and the icon.
                    kbsUtils.companyLinearLayout(guidImpresaDscLinearLayoutData);

                    LinearLayout descrizioneLinearLayout = rowView.findViewById(R.id.descrizione_linearlayout);

                    TemplateFloatingTextView descrizioneTextView = rowView.findViewById(R.id.descrizione);

                    LinearLayoutData descrizioneLinearLayoutData = new LinearLayoutData(
                            context,
                            descrizioneLinearLayout, descrizioneTextView,
                            null,
                            descrizione, null, null, null,
                            context.getString(R.string.quote_field_descrizione),
                            listDetail,
                            true
                    );
                    kbsUtils.defaultLinearLayout(descrizioneLinearLayoutData);

                    LinearLayout dataAperturaLinearLayout = rowView.findViewById(R.id.dataapertura_linearlayout);

                    TemplateFloatingTextView dataAperturaTextView = rowView.findViewById(R.id.dataapertura);

                    // The date, type, note and amount rows appear only outside list mode. In list
                    // mode their layouts are still looked up, so they can be hidden on a recycled
                    // card.
                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(dataAperturaLinearLayout);
                    } else {

                        LinearLayoutData dataAperturaLinearLayoutData = new LinearLayoutData(
                                context,
                                dataAperturaLinearLayout, dataAperturaTextView,
                                null,
                                null, null, dataApertura, null,
                                context.getString(R.string.quote_field_dataapertura),
                                listDetail,
                                true
                        );
                        // Dates go in the date slot and are bound by defaultDateLinearLayout, not
                        // as text.
                        kbsUtils.defaultDateLinearLayout(dataAperturaLinearLayoutData);
                    }

                    LinearLayout dataAccettazioneLinearLayout = rowView.findViewById(R.id.dataaccettazione_linearlayout);

                    TemplateFloatingTextView dataAccettazioneTextView = rowView.findViewById(R.id.dataaccettazione);

                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(dataAccettazioneLinearLayout);
                    } else {

                        LinearLayoutData dataAccettazioneLinearLayoutData = new LinearLayoutData(
                                context,
                                dataAccettazioneLinearLayout, dataAccettazioneTextView,
                                null,
                                null, null, dataAccettazione, null,
                                context.getString(R.string.quote_field_dataaccettazione),
                                listDetail,
                                true
                        );
                        kbsUtils.defaultDateLinearLayout(dataAccettazioneLinearLayoutData);

                    }

                    LinearLayout tipoDscLinearLayout = rowView.findViewById(R.id.tipodsc_linearlayout);

                    TemplateFloatingTextView tipoDscTextView = rowView.findViewById(R.id.tipodsc);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(tipoDscLinearLayout);

                    } else {

                        LinearLayoutData tipoDscLinearLayoutData = new LinearLayoutData(
                                context,
                                tipoDscLinearLayout, tipoDscTextView,
                                null,
                                tipoDsc, null, null, null,
                                context.getString(R.string.quote_field_tipodsc),
                                listDetail,
                                true
                        );
                        kbsUtils.defaultLinearLayout(tipoDscLinearLayoutData);

                    }

                    LinearLayout noteLinearLayout = rowView.findViewById(R.id.note_linearlayout);

                    TemplateFloatingTextView noteTextView = rowView.findViewById(R.id.note);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(noteLinearLayout);

                    } else {

                        LinearLayoutData noteLinearLayoutData = new LinearLayoutData(
                                context,
                                noteLinearLayout, noteTextView,
                                null,
                                note, null, null, null,
                                context.getString(R.string.quote_field_note),
                                listDetail,
                                true
                        );
                        kbsUtils.defaultLinearLayout(noteLinearLayoutData);

                    }

                    LinearLayout importoLinearLayout = rowView.findViewById(R.id.importo_linearlayout);

                    TemplateFloatingTextView importoTextView = rowView.findViewById(R.id.importo);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(importoLinearLayout);

                    } else {

                        LinearLayoutData importoLinearLayoutData = new LinearLayoutData(
                                context,
                                importoLinearLayout, importoTextView,
                                null,
                                null, importo, null, null,
                                context.getString(R.string.quote_field_importo),
                                listDetail,
                                true
                        );
                        // The Double amount is bound by defaultDoubleLinearLayout. A null importo
                        // is passed through as it is.
                        kbsUtils.defaultDoubleLinearLayout(importoLinearLayoutData);

                    }

                    LinearLayout modStateIdDscLinearLayout = rowView.findViewById(R.id.modstateiddsc_linearlayout);

                    TemplateFloatingTextView modStateIdDscTextView = rowView.findViewById(R.id.modstateiddsc);

                    // The state description is bound in both modes. It is the last of the four
                    // rows a list card shows, after id, company and description.
                    LinearLayoutData modStateIdDscLinearLayoutData = new LinearLayoutData(
                            context,
                            modStateIdDscLinearLayout, modStateIdDscTextView,
                            null,
                            modStateIdDsc, null, null, null,
                            context.getString(R.string.quote_field_modstateiddsc),
                            listDetail,
                            true
                    );
                    kbsUtils.defaultLinearLayout(modStateIdDscLinearLayoutData);

                } else {

                    // A stored entry with no guid keeps its slot in the list, but its card is not
                    // drawn.
                    if(cardView != null) cardView.setVisibility(View.GONE);

                }

            } else {

                // A null entry is handled the same way as one with no guid: the row view is
                // returned with its card gone.
                if(cardView != null) cardView.setVisibility(View.GONE);

            }

            return rowView;

        } catch (Exception error) {

            // Any exception in binding is logged and the view is returned as it stands. That may
            // be the recycled view, a partly bound card, or null if inflation itself failed.
            CRMMobile.logUtils.logError(className, "View.getView", error);

            return rowView;

        } finally {

            // Runs after the return value has been fixed, on both the normal and the error path.
            CRMMobile.logUtils.logEnd(className, "View.getView");

        }

    }

}
