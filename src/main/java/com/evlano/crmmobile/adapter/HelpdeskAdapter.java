/*
 * Renders each Helpdesk ticket as a card inflated from card_view_helpdesk, reusing a recycled view
 * when one is passed. getView reads the item and shows the card only when Kbs_Guid is set. It then
 * passes each field row to a KbsUtils helper through a LinearLayoutData. When listDetail equals
 * ConstUtils.KbsShowInList, the card opens the ticket on tap and only the number, key, state,
 * company and assigned-technician rows are filled. The problem description, alternate technician,
 * contract and quote rows are hidden in that mode. In any other mode every row is filled and the
 * card ignores taps. Rows linked to a company, contract or quote carry that guid and a
 * module-enabled check, and null items or items without Kbs_Guid collapse the card.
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
import com.evlano.crmmobile.entity.Helpdesk;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.List;
import java.util.UUID;

public class HelpdeskAdapter extends ArrayAdapter<Helpdesk> {
    private Context context;
    private String className = this.getClass().getSimpleName();
    /**
     * Display mode fixed at construction and compared with ConstUtils.KbsShowInList to pick
     * between the compact tappable card and the full card.
     */
    private int listDetail;

    public HelpdeskAdapter(Context context, int textViewResourceId, List<Helpdesk> objects, int listDetail) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.listDetail = listDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs inside try, so an exception is logged and the partly bound convertView is
        // still returned; finally always logs the end of the call.
        try {
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            // controllo convertView (se non è valorizzato la view non è stata ancora inizializzata/disegnata)
            if (convertView == null) {
                // Inflated without a parent so it is not attached here; the list attaches the
                // returned view. A recycled convertView already has this layout and is rebound
                // below.
                convertView = LayoutInflater.from(context).inflate(R.layout.card_view_helpdesk, null);
            }

            // recupero la card view
            final CardView cardView = convertView.findViewById(R.id.helpdesk_card_view);

            final Helpdesk item = getItem(position);
            if (item != null) {
                // Values are copied into final locals so the anonymous click listener can capture
                // Kbs_Guid.
                final UUID Kbs_Guid = item.getKbs_Guid();
                final UUID guidImpresa = item.getGuidImpresa();
                final Integer numero = item.getNumero();
                final UUID guidContratto = item.getGuidContratto();
                final String hdKey = item.getHd_Key();
                final UUID guidOfferta = item.getGuidOfferta();
                final String descrProbl = item.getDescr_Probl();
                final String guidImpresaDsc = item.getGuidImpresaDsc();
                final String idTecnicoIncaricatoDsc = item.getId_TecnicoIncaricatoDsc();
                final String idTecnicoAlternativoDsc = item.getId_TecnicoAlternativoDsc();
                final String modStateIdDsc = item.getModStateIdDsc();
                final String guidContrattoDsc = item.getGuidContrattoDsc();
                final String guidOffertaDsc = item.getGuidOffertaDsc();

                if (Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);
                    // 2 = lista dettagliata
                    if (listDetail == ConstUtils.KbsShowInList) {
                        // A fresh listener per bind captures this ticket's Kbs_Guid, so a recycled
                        // card opens the ticket it currently shows.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new KbsUtils().getHelpdeskIntent(context, Kbs_Guid);
                                if (intent != null) {
                                    // setFlags replaces the intent's flags with
                                    // FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an
                                    // activity from a context that is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    // If KbsUtils returns no intent for the guid, a short error
                                    // toast is shown and nothing is opened.
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_quote));
                                }
                            }
                        });
                    } else {
                        // Removes any listener, so taps on the full card do nothing.
                        cardView.setOnClickListener(null);
                    }

                    // A KbsUtils instance is created on each bind and serves both the row helpers
                    // and the module checks below.
                    KbsUtils kbsUtils = new KbsUtils();
                    LinearLayout linearLayout;
                    TemplateFloatingTextView linearTextView;
                    ImageView linearImageView;

                    // linearLayout numero
                    linearLayout = convertView.findViewById(R.id.numero_linearlayout);
                    linearTextView = convertView.findViewById(R.id.numero);
                    linearImageView = null;
                    // Each value goes in the slot matching its type: text fifth, number sixth,
                    // date seventh, linked guid eighth. numero is turned into text so it can use
                    // the text slot, and a null numero into no value.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, numero != null ? Integer.toString(numero) : null, null, null, null, context.getString(R.string.helpdesk_field_numero), listDetail, true));

                    // linearLayout hdKey
                    linearLayout = convertView.findViewById(R.id.hd_key_linearlayout);
                    linearTextView = convertView.findViewById(R.id.hd_key);
                    linearImageView = null;
                    // The ticket key row is filled in both modes, from the text slot, with no
                    // icon.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, hdKey, null, null, null, context.getString(R.string.helpdesk_field_hd_key), listDetail, true));

                    // linearLayout descrProbl
                    linearLayout = convertView.findViewById(R.id.descr_probl_linearlayout);
                    linearTextView = convertView.findViewById(R.id.descr_probl);
                    linearImageView = null;
                    // The problem description is hidden in list mode and shown only on the full
                    // card.
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, descrProbl, null, null, null, context.getString(R.string.helpdesk_field_descr_probl), listDetail, true));
                    }

                    // linearLayout modStateIdDsc
                    linearLayout = convertView.findViewById(R.id.modstateiddsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.modstateiddsc);
                    linearImageView = null;
                    // The state description row is filled in both modes.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, modStateIdDsc, null, null, null, context.getString(R.string.helpdesk_field_modstateiddsc), listDetail, true));

                    // linearLayout guidImpresaDsc
                    linearLayout = convertView.findViewById(R.id.guidimpresadsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.guidimpresadsc);
                    linearImageView = convertView.findViewById(R.id.guidimpresadsc_icon);
                    // MULTIPLY tints the icon's pixels with the icon_company colour, reapplied on
                    // every bind.
                    linearImageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);
                    // The company row carries guidImpresa as its linked guid and, as the last
                    // argument, the result of kbsUtils.isModuleEnabled for module C01.
                    kbsUtils.companyLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, guidImpresaDsc, null, null, guidImpresa, context.getString(R.string.helpdesk_field_guidimpresadsc), listDetail, kbsUtils.isModuleEnabled("C01")));

                    // linearLayout idTecnicoIncaricatoDsc
                    linearLayout = convertView.findViewById(R.id.id_tecnicoincaricatodsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.id_tecnicoincaricatodsc);
                    linearImageView = null;
                    // The assigned technician row is filled in both modes, while the alternate
                    // technician row below is hidden in list mode.
                    kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, idTecnicoIncaricatoDsc, null, null, null, context.getString(R.string.helpdesk_field_id_tecnicoincaricatodsc), listDetail, true));

                    // linearLayout idTecnicoAlternativoDsc
                    linearLayout = convertView.findViewById(R.id.id_tecnicoalternativodsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.id_tecnicoalternativodsc);
                    linearImageView = null;
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        kbsUtils.defaultLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, idTecnicoAlternativoDsc, null, null, null, context.getString(R.string.helpdesk_field_id_tecnicoalternativodsc), listDetail, true));
                    }

                    // linearLayout guidContrattoDsc
                    linearLayout = convertView.findViewById(R.id.guidcontrattodsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.guidcontrattodsc);
                    linearImageView = convertView.findViewById(R.id.guidcontrattodsc_icon);
                    // The contract tint is applied before the mode check, so it is set even when
                    // the row is then hidden.
                    linearImageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_contract), PorterDuff.Mode.MULTIPLY);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        // On the full card the contract row carries guidContratto as its linked
                        // guid and the isModuleEnabled result for module C11.
                        kbsUtils.contractLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, guidContrattoDsc, null, null, guidContratto, context.getString(R.string.helpdesk_field_guidcontrattodsc), listDetail, kbsUtils.isModuleEnabled("C11")));
                    }

                    // linearLayout guidOffertaDsc
                    linearLayout = convertView.findViewById(R.id.guidoffertadsc_linearlayout);
                    linearTextView = convertView.findViewById(R.id.guidoffertadsc);
                    linearImageView = convertView.findViewById(R.id.guidoffertadsc_icon);
                    linearImageView.setColorFilter(ContextCompat.getColor(context, R.color.icon_quote), PorterDuff.Mode.MULTIPLY);
                    if (listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(linearLayout);
                    } else {
                        // On the full card the quote row carries guidOfferta as its linked guid
                        // and the isModuleEnabled result for module C02.
                        kbsUtils.quoteLinearLayout(new LinearLayoutData(context, linearLayout, linearTextView, linearImageView, guidOffertaDsc, null, null, guidOfferta, context.getString(R.string.helpdesk_field_guidoffertadsc), listDetail, kbsUtils.isModuleEnabled("C02")));
                    }
                } else {
                    if (cardView != null) {
                        // A ticket without Kbs_Guid collapses its card to GONE; the card is made
                        // visible again when the view is reused for an item that has one.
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

        // Returned even after a logged exception, so the list still receives a view for the
        // position.
        return convertView;
    }
}
