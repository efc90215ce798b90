/*
 * Shows Activity entries as cards in a list. getView reuses the recycled view or inflates
 * card_view_activity, reads the entry's fields, and fills each row through the KbsUtils layout
 * helpers. The listDetail mode decides which rows are shown and whether tapping the card opens a
 * detail screen. In that screen, the module code picks the sales ("C03") or technical ("C08")
 * activity intent. Cards for a null entry or an entry without Kbs_Guid are hidden.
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
import com.evlano.crmmobile.entity.Activity;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * CRM Mobile
 */

public class ActivityAdapter extends ArrayAdapter<Activity> {

    /**
     * Used to inflate layouts, read strings and colours, and start activities from the click
     * handler.
     */
    private Context context;
    private String className = getClass().getSimpleName();
    /**
     * Compared with "C03" and "C08" when a card is tapped. Any other value makes the tap do
     * nothing.
     */
    private String module;
    /**
     * When it equals ConstUtils.KbsShowInList, only the IdAttivita and company rows are filled,
     * the rest are hidden, and the card gets a click listener.
     */
    private int listDetail;

    /**
     * resource is only passed to ArrayAdapter. getView always inflates card_view_activity itself.
     */
    public ActivityAdapter(Context context, int resource, List<Activity> items, String module, int listDetail) {

        super(context, resource, items);

        this.context = context;
        this.module = module;
        this.listDetail = listDetail;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        try {

            CRMMobile.logUtils.logStart(className, "View.getView", position, view, parent);

            // A recycled view is reused as is. Only a null view causes a new inflation with no
            // parent.
            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.card_view_activity, null);

            }

            // Looked up before the item checks so that either else branch can hide it.
            CardView cardView = view.findViewById(R.id.activity_card_view);

            Activity activity = getItem(position);

            if (activity != null) {

                // Local copies are final so the anonymous click listener can capture Kbs_Guid for
                // this position.
                final UUID Kbs_Guid = activity.getKbs_Guid();
                final Integer IdAttivita = activity.getIdAttivita();
                final UUID CodiceAnagraficaAziende = activity.getCodiceAnagraficaAziende();
                final UUID CodiceRuolo = activity.getCodiceRuolo();
                final Date DataScadenzaAttivita = activity.getDataScadenzaAttivita();
                final Date DataEsecuzioneAttivita = activity.getDataEsecuzioneAttivita();
                final String NoteAttivita = activity.getNoteAttivita();
                final String NoteEsecuzione = activity.getNoteEsecuzione();
                final String CodiceAnagraficaAziendeDsc = activity.getCodiceAnagraficaAziendeDsc();
                final String CodiceRuoloDsc = activity.getCodiceRuoloDsc();
                final String CodiceTipoAttivitaDsc = activity.getCodiceTipoAttivitaDsc();
                final String UtenteIncaricatoDsc = activity.getUtenteIncaricatoDsc();

                if (Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);

                    /**
                     * se il dettaglio è abilitato imposto l'onClickListener sulla cardView
                     */

                    if (listDetail == ConstUtils.KbsShowInList) {

                        // The listener is set again on every bind, replacing the one from the
                        // entry that last used this recycled card.
                        cardView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                if(module.equals("C03")) {

                                    // A null intent shows a short error_activity toast instead of
                                    // starting a screen.
                                    Intent activityIntent = new KbsUtils().getSaleActivityIntent(context, Kbs_Guid);

                                    if(activityIntent != null) {

                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                                        // context is not an Activity context.
                                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        context.startActivity(activityIntent);

                                    } else {

                                        new AndroidUtils().toastShort(context, context.getString(R.string.error_activity));

                                    }

                                } else if(module.equals("C08")) {

                                    // This branch works the same way as "C03" but asks for the
                                    // technical activity intent.
                                    Intent activityIntent = new KbsUtils().getTechnicalActivityIntent(context, Kbs_Guid);

                                    if(activityIntent != null) {

                                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        context.startActivity(activityIntent);

                                    } else {

                                        new AndroidUtils().toastShort(context, context.getString(R.string.error_activity));

                                    }

                                }

                            }

                        });

                    } else {

                        // In any other mode the card has no tap action.
                        cardView.setOnClickListener(null);

                    }

                    KbsUtils kbsUtils = CRMMobile.kbsUtils;

                    /**
                     * IdAttivita
                     */

                    LinearLayout idattivita_idlinearlayout = view.findViewById(R.id.idattivita_linearlayout);
                    TemplateFloatingTextView idattivita_idtemplatefloatingtextview = view.findViewById(R.id.idattivita);
                    // A null ImageView means this row has no icon.
                    ImageView idattivita_idimageview = null;
                    boolean idattivita_iseditable = true;

                    // IdAttivita is converted to text, for example 42 becomes "42". A null id
                    // passes null as the text.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, idattivita_idlinearlayout, idattivita_idtemplatefloatingtextview,
                            idattivita_idimageview, IdAttivita != null ? Integer.toString(IdAttivita) : null, null,
                            null, null, context.getString(R.string.activity_field_idattivita),
                            listDetail, idattivita_iseditable));

                    /**
                     * CodiceAnagraficaAziendeDsc
                     */

                    LinearLayout company_idlinearlayout = view.findViewById(R.id.codiceanagraficaaziendedsc_linearlayout);
                    TemplateFloatingTextView company_idtemplatefloatingtextview = view.findViewById(R.id.codiceanagraficaaziendedsc);
                    ImageView company_idimageview = view.findViewById(R.id.codiceanagraficaaziendedsc_icon);

                    // MULTIPLY tints the icon with the company colour while keeping its shape.
                    company_idimageview.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);

                    // The company row is editable only when module "C01" is enabled. The company
                    // GUID goes in the GUID slot so the helper can link to it.
                    boolean company_iseditable = kbsUtils.isModuleEnabled("C01");
                    String companydsc_navigationfieldcaption = context.getString(R.string.activity_field_codiceanagraficaaziendedsc);

                    kbsUtils.companyLinearLayout(new LinearLayoutData(context, company_idlinearlayout, company_idtemplatefloatingtextview,
                            company_idimageview, CodiceAnagraficaAziendeDsc, null, null, CodiceAnagraficaAziende,
                            companydsc_navigationfieldcaption, listDetail, company_iseditable));

                    /**
                     * CodiceRuoloDsc
                     */

                    LinearLayout contactdsc_idlinearlayout = view.findViewById(R.id.codiceruolodsc_linearlayout);
                    TemplateFloatingTextView contactdsc_idtemplatefloatingtextview = view.findViewById(R.id.codiceruolodsc);
                    ImageView contactdsc_idimageview = view.findViewById(R.id.codiceruolodsc_icon);

                    contactdsc_idimageview.setColorFilter(ContextCompat.getColor(context, R.color.icon_contact), PorterDuff.Mode.MULTIPLY);

                    // List mode hides the contact row. In other modes it is filled, and it is
                    // editable only when "C01C" is enabled.
                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(contactdsc_idlinearlayout);

                    } else {

                        String contactdsc_navigationfieldcaption = context.getString(R.string.activity_field_codiceruolodsc);
                        boolean contactdsc_iseditable = kbsUtils.isModuleEnabled("C01C");

                        kbsUtils.contactLinearLayout(new LinearLayoutData(context, contactdsc_idlinearlayout, contactdsc_idtemplatefloatingtextview,
                                contactdsc_idimageview, CodiceRuoloDsc, null, null, CodiceRuolo, contactdsc_navigationfieldcaption,
                                listDetail, contactdsc_iseditable));

                    }

                    /**
                     * CodiceTipoAttivitaDsc
                     */

                    LinearLayout codicetipoattivitadsc_idlinearlayout = view.findViewById(R.id.codicetipoattivitadsc_linearlayout);
                    TemplateFloatingTextView codicetipoattivitadsc_idtemplatefloatingtextview = view.findViewById(R.id.codicetipoattivitadsc);
                    // The activity-type row has no icon, and it is filled only outside list mode.
                    ImageView codicetipoattivitadsc_idimageview = null;
                    boolean codicetipoattivitadsc_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(codicetipoattivitadsc_idlinearlayout);

                    } else {

                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, codicetipoattivitadsc_idlinearlayout, codicetipoattivitadsc_idtemplatefloatingtextview,
                                codicetipoattivitadsc_idimageview, CodiceTipoAttivitaDsc, null,
                                null, null, context.getString(R.string.activity_field_codicetipoattivitadsc),
                                listDetail, codicetipoattivitadsc_iseditable));

                    }

                    /**
                     * DataScadenzaAttivita
                     */

                    LinearLayout datascadenzaattivita_idlinearlayout = view.findViewById(R.id.datascadenzaattivita_linearlayout);
                    TemplateFloatingTextView datascadenzaattivita_idtemplatefloatingtextview = view.findViewById(R.id.datascadenzaattivita);
                    ImageView datascadenzaattivita_idimageview = null;
                    boolean datascadenzaattivita_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(datascadenzaattivita_idlinearlayout);

                    } else {

                        // Date rows pass null text and put the Date in its own slot, so
                        // defaultDateLinearLayout formats the value itself.
                        kbsUtils.defaultDateLinearLayout(new LinearLayoutData(context, datascadenzaattivita_idlinearlayout, datascadenzaattivita_idtemplatefloatingtextview,
                                datascadenzaattivita_idimageview, null, null, DataScadenzaAttivita, null,
                                context.getString(R.string.activity_field_datascadenzaattivita), listDetail, datascadenzaattivita_iseditable));

                    }

                    /**
                     * NoteAttivita
                     */

                    LinearLayout noteattivita_idlinearlayout = view.findViewById(R.id.noteattivita_linearlayout);
                    TemplateFloatingTextView noteattivita_idtemplatefloatingtextview = view.findViewById(R.id.noteattivita);
                    ImageView noteattivita_idimageview = null;
                    boolean noteattivita_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(noteattivita_idlinearlayout);

                    } else {

                        // The note rows and the assignee row below use the same text helper and
                        // are hidden in list mode.
                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, noteattivita_idlinearlayout, noteattivita_idtemplatefloatingtextview,
                                noteattivita_idimageview, NoteAttivita, null,
                                null, null, context.getString(R.string.activity_field_noteattivita),
                                listDetail, noteattivita_iseditable));

                    }

                    /**
                     * DataEsecuzioneAttivita
                     */

                    LinearLayout dataesecuzioneattivita_idlinearlayout = view.findViewById(R.id.dataesecuzioneattivita_linearlayout);
                    TemplateFloatingTextView dataesecuzioneattivita_idtemplatefloatingtextview = view.findViewById(R.id.dataesecuzioneattivita);
                    ImageView dataesecuzioneattivita_idimageview = null;
                    boolean dataesecuzioneattivita_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(dataesecuzioneattivita_idlinearlayout);

                    } else {

                        kbsUtils.defaultDateLinearLayout(new LinearLayoutData(context, dataesecuzioneattivita_idlinearlayout, dataesecuzioneattivita_idtemplatefloatingtextview,
                                dataesecuzioneattivita_idimageview, null, null, DataEsecuzioneAttivita, null,
                                context.getString(R.string.activity_field_dataesecuzioneattivita), listDetail, dataesecuzioneattivita_iseditable));

                    }

                    /**
                     * NoteEsecuzione
                     */

                    LinearLayout noteesecuzione_idlinearlayout = view.findViewById(R.id.noteesecuzione_linearlayout);
                    TemplateFloatingTextView noteesecuzione_idtemplatefloatingtextview = view.findViewById(R.id.noteesecuzione);
                    ImageView noteesecuzione_idimageview = null;
                    boolean noteesecuzione_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(noteesecuzione_idlinearlayout);

                    } else {

                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, noteesecuzione_idlinearlayout, noteesecuzione_idtemplatefloatingtextview,
                                noteesecuzione_idimageview, NoteEsecuzione, null,
                                null, null, context.getString(R.string.activity_field_noteesecuzione),
                                listDetail, noteesecuzione_iseditable));

                    }

                    /**
                     * UtenteIncaricatoDsc
                     */

                    LinearLayout utenteincaricatodsc_idlinearlayout = view.findViewById(R.id.utenteincaricatodsc_linearlayout);
                    TemplateFloatingTextView utenteincaricatodsc_idtemplatefloatingtextview = view.findViewById(R.id.utenteincaricatodsc);
                    ImageView utenteincaricatodsc_idimageview = null;
                    boolean utenteincaricatodsc_iseditable = true;

                    if (listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(utenteincaricatodsc_idlinearlayout);

                    } else {

                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, utenteincaricatodsc_idlinearlayout, utenteincaricatodsc_idtemplatefloatingtextview,
                                utenteincaricatodsc_idimageview, UtenteIncaricatoDsc, null,
                                null, null, context.getString(R.string.activity_field_utenteincaricatodsc),
                                listDetail, utenteincaricatodsc_iseditable));

                    }

                } else {

                    // Both the missing-guid case and the null-entry case hide the card, so an
                    // empty slot takes up no space.
                    if (cardView != null) {

                        cardView.setVisibility(View.GONE);

                    }

                }

            } else {

                if (cardView != null) {

                    cardView.setVisibility(View.GONE);

                }

            }

        } catch (Exception exception) {

            // The exception is logged and the view is still returned, possibly only partly bound.
            CRMMobile.logUtils.logError(className, "View.getView", exception);

        } finally {

            CRMMobile.logUtils.logEnd(className, "View.getView");

        }

        // The returned view, whether reused or newly inflated, is the one the list shows and later
        // recycles.
        return view;

    }

}
