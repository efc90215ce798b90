/*
 * Binds each Favorite to a row inflated from card_view_favorite, reusing a recycled view when
 * given. A favorite with an ItemGuid and a non-empty Modulo gets a visible row. Tapping the row
 * asks KbsUtils for an intent built from Modulo and ItemGuid, and a long press toasts its
 * identifier and description. Any other non-null favorite hides the row. The row text uses
 * moduloDescription as the floating value and the identifier and description, joined by " - ", as
 * the main value. Each call is logged at start and end, and exceptions are logged rather than
 * thrown.
 */
package com.evlano.crmmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.entity.Favorite;
import com.evlano.crmmobile.shared.TemplateFloatingTextView;
import com.evlano.crmmobile.utils.AndroidUtils;
import com.evlano.crmmobile.utils.KbsUtils;

import java.util.List;
import java.util.UUID;

public class FavoriteAdapter extends ArrayAdapter<Favorite> {
    private String className = this.getClass().getSimpleName();

    public FavoriteAdapter(Context context, int textViewResourceId, List<Favorite> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            CRMMobile.logUtils.logStart(className, "View.getView", position, convertView, parent);

            // controllo convertView (se non è valorizzato la view non è stata ancora inizializzata/disegnata)
            if (convertView == null) {
                // Inflated with the adapter's own getContext(), since this adapter keeps no
                // context field.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_view_favorite, null);
            }

            final Favorite item = getItem(position);

            LinearLayout linearLayout;
            TemplateFloatingTextView linearTextView;

            // linearLayout
            linearLayout = convertView.findViewById(R.id.favorite_linearlayout);
            linearTextView = convertView.findViewById(R.id.favorite_favorite);

            // When getItem returns null, nothing below runs and the row keeps whatever state it
            // was inflated or recycled with.
            if (item != null) {
                final UUID ItemGuid = item.getItemGuid();
                final String Modulo = item.getModulo();
                final String Identifier = item.getIdentifier();
                final String Description = item.getDescription();
                final String moduloDescription = item.getModuloDescription();

                // A row is shown and made tappable only when the favorite has both an ItemGuid and
                // a module to open it with.
                if (ItemGuid != null && !TextUtils.isEmpty(Modulo) && linearLayout != null) {
                    // A recycled row may have been hidden for an earlier favorite.
                    linearLayout.setVisibility(View.VISIBLE);
                    // invocatura elemento
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent is built at tap time from the captured Modulo and
                            // ItemGuid; a null intent shows the error_favorite toast instead.
                            Intent intent = new KbsUtils().getFavoriteIntent(getContext(), Modulo, ItemGuid);
                            if (intent != null) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            } else {
                                new AndroidUtils().toastShort(getContext(), getContext().getString(R.string.error_favorite));
                            }
                        }
                    });

                    // invocatura toast
                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String message = "";

                            // Example: Identifier "A7" and Description "Pump" give "A7 - Pump";
                            // only Identifier gives "A7"; only Description gives "Pump"; with
                            // neither, an empty message is toasted.
                            if (!TextUtils.isEmpty(Identifier) || !TextUtils.isEmpty(Description)) {
                                if (!TextUtils.isEmpty(Identifier) && !TextUtils.isEmpty(Description)) {
                                    message = String.format("%1$s - %2$s", Identifier, Description);
                                } else if (!TextUtils.isEmpty(Identifier)) {
                                    message = Identifier;
                                } else {
                                    message = Description;
                                }
                            }

                            new AndroidUtils().toastShort(getContext(), message);
                            // Returning true marks the long press as consumed, so Android does not
                            // also deliver a click that would open the item.
                            return true;
                        }
                    });

                    // The texts are only filled when at least one of Identifier or Description is
                    // present; otherwise they are cleared.
                    if (!TextUtils.isEmpty(Identifier) || !TextUtils.isEmpty(Description)) {
                        // modulo
                        if (!TextUtils.isEmpty(moduloDescription) && linearTextView != null) {
                            // The floating label shows moduloDescription when present and is
                            // hidden otherwise.
                            linearTextView.setFloatingValue(moduloDescription);
                        } else {
                            if (linearTextView != null) {
                                linearTextView.hideFloating();
                            }
                        }

                        // identifier/description
                        if ((TextUtils.isEmpty(Identifier) && TextUtils.isEmpty(Description)) || linearTextView == null) {
                            if (linearTextView != null) {
                                linearTextView.hideMain();
                            }
                        } else {
                            String text;
                            // Same joining rule as the toast, so the row text and the long-press
                            // message match.
                            if (!TextUtils.isEmpty(Identifier) && !TextUtils.isEmpty(Description)) {
                                text = String.format("%1$s - %2$s", Identifier, Description);
                            } else if (!TextUtils.isEmpty(Identifier)) {
                                text = Identifier;
                            } else {
                                text = Description;
                            }
                            linearTextView.setMainValue(text);
                        }

                        // visualizzazione testi
                        linearTextView.setText();
                    } else if (linearTextView != null) {
                        // Without either text the row is shown blank, not with the texts of the
                        // favorite a recycled view showed before.
                        linearTextView.setFloatingValue(null);
                        linearTextView.setMainValue(null);
                        linearTextView.setText();
                    }
                } else {
                    if (linearLayout != null) {
                        // A favorite missing its guid or module has its row collapsed to GONE.
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception error) {
            CRMMobile.logUtils.logError(className, "View.getView", error);
        } finally {
            CRMMobile.logUtils.logEnd(className, "View.getView");
        }

        return convertView;
    }
}
