/*
 * Fills each card of a time report list from one TimeReport entry, in one of two modes set when
 * the adapter is built. getView reuses or inflates the card, copies the entry's values into
 * locals, and binds each of twelve rows through a CRMMobile.kbsUtils helper. Plain values use a
 * LinearLayoutData with the slot for their type filled. The four levelled rows (primo to quarto)
 * each use timeReportLinearLayout with a description, a workflow string and a record guid. In list
 * mode (listDetail equal to ConstUtils.KbsShowInList) a tap opens the report and only five rows
 * are bound while seven are hidden; otherwise all twelve are bound and the card takes no taps.
 */
package com.evlano.crmmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.entity.TimeReport;
import com.evlano.crmmobile.shared.LinearLayoutData;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The resource id given to the constructor reaches only ArrayAdapter, since getView always
 * inflates card_view_timereport. The entries are read back through getItem.
 */
public class TimeReportAdapter extends ArrayAdapter<TimeReport> {

    /**
     * Tag used by every logUtils call in getView. It comes from the runtime class.
     */
    private String className = getClass().getSimpleName();

    /**
     * Used for inflation, string lookups, the activity start in the click listener, and passed
     * into every helper call.
     */
    private Context context;
    /**
     * Decides list mode against ConstUtils.KbsShowInList, and is forwarded to each
     * LinearLayoutData and timeReportLinearLayout call so the helpers see the same mode.
     */
    private int listDetail;

    public TimeReportAdapter(Context context, int resource, List<TimeReport> objects, int listDetail) {
        super(context,resource,objects);
        this.context=context;
        this.listDetail = listDetail;
    }

    /**
     * Binds one position. The order of calls follows the card's rows: id, user, first level, the
     * three further levels, date, hours, effective hours, travel hours, note, text1. In list mode
     * every row is bound or hidden on each call, so no row keeps the last entry's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        CardView cardView = null;

        try{

            // Logged first so that the logEnd in the finally block always pairs with it, whatever
            // happens below.
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            // A recycled convertView is rebound in place. A new card is inflated only when the
            // list has none to give.
            if (rowView == null) {

                rowView = LayoutInflater.from(context).inflate(R.layout.card_view_timereport, null);
            }
            // Looked up again on every call, because the card inside a recycled row is the one
            // whose visibility and listener must be reset.
            cardView = rowView.findViewById(R.id.timereport_card_view);

            TimeReport item = getItem(position);

            if(item != null) {

                // Final so the click listener can capture it. Each bind creates a new listener, so
                // a recycled card opens the report it currently shows.
                final UUID Kbs_Guid = item.getKbs_Guid();

                // Kept boxed because it may be null. It is turned into text only when the row is
                // built.
                final Integer idConsuntivazione = item.getIdConsuntivazione();





                // The four levels each come as a triple of description, workflow and record guid,
                // and all three are handed to timeReportLinearLayout together.
                final Date data = item.getData();

                final Double ore = item.getOre();


                final String note = item.getNote();

                final Double viaggioOre = item.getViaggioOre();

                final String text1 = item.getText1();

                final Double oreEffettive = item.getOreEffettive();

                final String primoLivVoceGuidDsc = item.getPrimoLivVoceGuidDsc();

                final String primoLivVoceGuidWorkflow = item.getPrimoLivVoceGuidWorkflow();

                final UUID primoLivVoceGuidRecordGuid = item.getPrimoLivVoceGuidRecordGuid();

                final String secondoLivVoceGuidDsc = item.getSecondoLivVoceGuidDsc();

                final String secondoLivVoceGuidWorkflow = item.getSecondoLivVoceGuidWorkflow();

                final UUID secondoLivVoceGuidRecordGuid = item.getSecondoLivVoceGuidRecordGuid();

                final String terzoLivVoceGuidDsc = item.getTerzoLivVoceGuidDsc();

                final String terzoLivVoceGuidWorkflow = item.getTerzoLivVoceGuidWorkflow();

                final UUID terzoLivVoceGuidRecordGuid = item.getTerzoLivVoceGuidRecordGuid();

                final String quartoLivVoceGuidDsc = item.getQuartoLivVoceGuidDsc();

                final String quartoLivVoceGuidWorkflow = item.getQuartoLivVoceGuidWorkflow();

                final UUID quartoLivVoceGuidRecordGuid = item.getQuartoLivVoceGuidRecordGuid();

                final String utenteIdDsc = item.getUtenteIdDsc();

                // Without a guid there is nothing to open, and the card is hidden instead of
                // bound.
                if (Kbs_Guid != null) {
                    // A recycled card may have been hidden for an earlier entry.
                    cardView.setVisibility(View.VISIBLE);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        // In list mode the card itself is the tap target. Outside it the listener
                        // is removed.
                        cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // KbsUtils resolves the Intent for this guid. A null result shows
                                // the error_timereport toast instead of starting anything.
                                Intent timeReportIntent = new KbsUtils().getTimeReportIntent(context, Kbs_Guid);
                                if (timeReportIntent != null) {
                                    // NEW_TASK is set so that starting the activity works from a
                                    // non-Activity context such as the one the adapter may hold.
                                    timeReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(timeReportIntent);
                                } else {
                                    new AndroidUtils().toastShort(context, context.getString(R.string.error_timereport));
                                }
                            }
                        });

                    } else  {
                        // Clears a listener a recycled card may still carry, so detail mode
                        // ignores taps.
                        cardView.setOnClickListener(null);
                    }

                    // One shared KbsUtils instance binds every row in this call.
                    KbsUtils kbsUtils = CRMMobile.kbsUtils;

                    LinearLayout idConsuntivazioneLinearLayout = rowView.findViewById(R.id.idconsuntivazione_linearlayout);

                    TemplateFloatingTextView idConsuntivazioneTextView = rowView.findViewById(R.id.idconsuntivazione);

                    // A null idConsuntivazione is passed as no value, so its row is hidden and the
                    // later rows are still bound.
                    LinearLayoutData idConsuntivazioneLinearLayoutData = new LinearLayoutData(
                            context,
                            idConsuntivazioneLinearLayout, idConsuntivazioneTextView,
                            null,
                            idConsuntivazione != null ? Integer.toString(idConsuntivazione) : null, null, null, null,
                            context.getString(R.string.timereport_field_idconsuntivazione),
                            listDetail,
                            true
                    );
                    // For example, an idConsuntivazione of 42 is passed as the text "42", in the
                    // same text slot that note and text1 use.
                    kbsUtils.defaultLinearLayout(idConsuntivazioneLinearLayoutData);

                    LinearLayout utenteIdDscLinearLayout = rowView.findViewById(R.id.utenteiddsc_linearlayout);

                    TemplateFloatingTextView utenteIdDscTextView = rowView.findViewById(R.id.utenteiddsc);

                    LinearLayoutData utenteIdDscLinearLayoutData = new LinearLayoutData(
                            context,
                            utenteIdDscLinearLayout, utenteIdDscTextView,
                            null,
                            utenteIdDsc, null, null, null,
                            context.getString(R.string.timereport_field_utenteiddsc),
                            listDetail,
                            true
                    );
                    // The user description is one of the five rows shown in list mode.
                    kbsUtils.defaultLinearLayout(utenteIdDscLinearLayoutData);

                    LinearLayout primoLivVoceGuidDscLinearLayout = rowView.findViewById(R.id.primolivvoceguiddsc_linearlayout);

                    TemplateFloatingTextView primoLivVoceGuidDscTextView = rowView.findViewById(R.id.primolivvoceguiddsc);

                    ImageView primoLivVoceGuidDscImageView = rowView.findViewById(R.id.primolivvoceguiddsc_icon);

                    // The first level is bound in both modes. It gets its own icon view and goes
                    // through timeReportLinearLayout, not a LinearLayoutData.
                    kbsUtils.timeReportLinearLayout(
                            context,
                            primoLivVoceGuidDsc, primoLivVoceGuidWorkflow,
                            primoLivVoceGuidRecordGuid,
                            primoLivVoceGuidDscLinearLayout, primoLivVoceGuidDscTextView, primoLivVoceGuidDscImageView,
                            context.getString(R.string.timereport_field_primolivvoceguiddsc),
                            listDetail
                    );

                    LinearLayout secondoLivVoceGuidDscLinearLayout = rowView.findViewById(R.id.secondolivvoceguiddsc_linearlayout);

                    TemplateFloatingTextView secondoLivVoceGuidDscTextView = rowView.findViewById(R.id.secondolivvoceguiddsc);

                    ImageView secondoLivVoceGuidDscImageView = rowView.findViewById(R.id.secondolivvoceguiddsc_icon);

                    // The second, third and fourth levels appear only outside list mode. Their
                    // views are still looked up so that hideLinearLayout can hide the layout on a
                    // recycled card.
                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(secondoLivVoceGuidDscLinearLayout);
                    } else {

                        // Same call shape as the first level, with the second level's description,
                        // workflow and record guid.
                        kbsUtils.timeReportLinearLayout(
                                context,
                                secondoLivVoceGuidDsc, secondoLivVoceGuidWorkflow,
                                secondoLivVoceGuidRecordGuid,
                                secondoLivVoceGuidDscLinearLayout, secondoLivVoceGuidDscTextView, secondoLivVoceGuidDscImageView,
                                context.getString(R.string.timereport_field_secondolivvoceguiddsc),
                                listDetail
                        );
                    }

                    LinearLayout terzoLivVoceGuidDscLinearLayout = rowView.findViewById(R.id.terzolivvoceguiddsc_linearlayout);

                    TemplateFloatingTextView terzoLivVoceGuidDscTextView = rowView.findViewById(R.id.terzolivvoceguiddsc);

                    ImageView terzoLivVoceGuidDscImageView = rowView.findViewById(R.id.terzolivvoceguiddsc_icon);

                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(terzoLivVoceGuidDscLinearLayout);
                    } else {

                        kbsUtils.timeReportLinearLayout(
                                context,
                                terzoLivVoceGuidDsc, terzoLivVoceGuidWorkflow,
                                terzoLivVoceGuidRecordGuid,
                                terzoLivVoceGuidDscLinearLayout, terzoLivVoceGuidDscTextView, terzoLivVoceGuidDscImageView,
                                context.getString(R.string.timereport_field_terzolivvoceguiddsc),
                                listDetail
                        );
                    }

                    LinearLayout quartoLivVoceGuidDscLinearLayout = rowView.findViewById(R.id.quartolivvoceguiddsc_linearlayout);

                    TemplateFloatingTextView quartoLivVoceGuidDscTextView = rowView.findViewById(R.id.quartolivvoceguiddsc);

                    ImageView quartoLivVoceGuidDscImageView = rowView.findViewById(R.id.quartolivvoceguiddsc_icon);

                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(quartoLivVoceGuidDscLinearLayout);
                    } else {

                        // The fourth level follows the same pattern, so a change to one level's
                        // binding normally applies to all four.
                        kbsUtils.timeReportLinearLayout(
                                context,
                                quartoLivVoceGuidDsc, quartoLivVoceGuidWorkflow,
                                quartoLivVoceGuidRecordGuid,
                                quartoLivVoceGuidDscLinearLayout, quartoLivVoceGuidDscTextView, quartoLivVoceGuidDscImageView,
                                context.getString(R.string.timereport_field_quartolivvoceguiddsc),
                                listDetail
                        );
                    }

                    LinearLayout dataLinearLayout = rowView.findViewById(R.id.data_linearlayout);

                    TemplateFloatingTextView dataTextView = rowView.findViewById(R.id.data);

                    LinearLayoutData dataLinearLayoutData = new LinearLayoutData(
                            context,
                            dataLinearLayout, dataTextView,
                            null,
                            null, null, data, null,
                            context.getString(R.string.timereport_field_data),
                            listDetail,
                            true
                    );
                    // The date row is bound in both modes, through the date slot and
                    // defaultDateLinearLayout.
                    kbsUtils.defaultDateLinearLayout(dataLinearLayoutData);

                    LinearLayout oreLinearLayout = rowView.findViewById(R.id.ore_linearlayout);

                    TemplateFloatingTextView oreTextView = rowView.findViewById(R.id.ore);

                    LinearLayoutData oreLinearLayoutData = new LinearLayoutData(
                            context,
                            oreLinearLayout, oreTextView,
                            null,
                            null, ore, null, null,
                            context.getString(R.string.timereport_field_ore),
                            listDetail,
                            true
                    );
                    // Hours are a Double and are bound by defaultDoubleLinearLayout in both modes.
                    // A null ore is passed through unchanged.
                    kbsUtils.defaultDoubleLinearLayout(oreLinearLayoutData);


                    LinearLayout oreEffettiveLinearLayout = rowView.findViewById(R.id.oreeffettive_linearlayout);

                    TemplateFloatingTextView oreEffettiveTextView = rowView.findViewById(R.id.oreeffettive);

                    // Effective hours, travel hours, note and text1 are detail-only. Each is
                    // hidden in list mode and otherwise bound by the helper that matches its type.
                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(oreEffettiveLinearLayout);
                    } else {

                        LinearLayoutData oreEffettiveLinearLayoutData = new LinearLayoutData(
                                context,
                                oreEffettiveLinearLayout, oreEffettiveTextView,
                                null,
                                null, oreEffettive, null, null,
                                context.getString(R.string.timereport_field_oreeffettive),
                                listDetail,
                                true
                        );
                        kbsUtils.defaultDoubleLinearLayout(oreEffettiveLinearLayoutData);

                    }

                    LinearLayout viaggioOreLinearLayout = rowView.findViewById(R.id.viaggioore_linearlayout);

                    TemplateFloatingTextView viaggioOreTextView = rowView.findViewById(R.id.viaggioore);

                    if(listDetail == ConstUtils.KbsShowInList) {
                        kbsUtils.hideLinearLayout(viaggioOreLinearLayout);
                    } else {

                        LinearLayoutData viaggioOreLinearLayoutData = new LinearLayoutData(
                                context,
                                viaggioOreLinearLayout, viaggioOreTextView,
                                null,
                                null, viaggioOre, null, null,
                                context.getString(R.string.timereport_field_viaggioore),
                                listDetail,
                                true
                        );
                        // Travel hours use the number slot, the same as ore and oreEffettive.
                        kbsUtils.defaultDoubleLinearLayout(viaggioOreLinearLayoutData);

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
                                context.getString(R.string.timereport_field_note),
                                listDetail,
                                true
                        );
                        kbsUtils.defaultLinearLayout(noteLinearLayoutData);

                    }

                    LinearLayout text1LinearLayout = rowView.findViewById(R.id.text1_linearlayout);

                    TemplateFloatingTextView text1TextView = rowView.findViewById(R.id.text1);

                    if(listDetail == ConstUtils.KbsShowInList) {

                        kbsUtils.hideLinearLayout(text1LinearLayout);

                    } else {

                        LinearLayoutData text1LinearLayoutData = new LinearLayoutData(
                                context,
                                text1LinearLayout, text1TextView,
                                null,
                                text1, null, null, null,
                                context.getString(R.string.timereport_field_text1),
                                listDetail,
                                true
                        );
                        // Last row of the card. Outside list mode all twelve rows have now been
                        // bound.
                        kbsUtils.defaultLinearLayout(text1LinearLayoutData);

                    }

                } else {

                    // An entry with no guid keeps its slot in the list, but its card is not drawn.
                    if(cardView != null) cardView.setVisibility(View.GONE);

                }

            } else {

                // A null entry is treated the same way: the row comes back with its card gone.
                if(cardView != null) cardView.setVisibility(View.GONE);

            }

            return rowView;

        } catch (Exception error) {

            // Any exception while binding is logged. The view then returns in whatever state it
            // reached, or null if inflation failed before rowView was set.
            CRMMobile.logUtils.logError(className, "View.getView", error);

            return rowView;

        } finally {

            // Runs on both the normal and the error path, after the value to return is already
            // fixed.
            CRMMobile.logUtils.logEnd(className, "View.getView");

        }

    }

}
