/*
 * Wraps toasts, an OK-only alert dialog, hiding the soft keyboard and the dialer, SMS and maps
 * intents. Each helper is independent and takes the Context or Activity it needs from the caller.
 */
package com.evlano.crmmobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Toasts, dialogs, the soft keyboard and the intents of the contact actions. The intent builders
 * return null for an empty value, so callers can show their error instead.
 */
public class AndroidUtils {

    public void toastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog.
     */
    public void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Hiding the keyboard needs the window token of the focused view; with nothing focused, the
     * method does nothing.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public Intent getDialerIntent(String phoneNumber) {
        // Uri.encode keeps spaces and plus signs intact inside the URI. For example "+39 02
        // 5550000" becomes "tel:%2B39%2002%205550000", which decodes back to the number as
        // written.
        return TextUtils.isEmpty(phoneNumber) ? null : new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
    }

    public Intent getSmsIntent(String phoneNumber) {
        return TextUtils.isEmpty(phoneNumber) ? null : new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)));
    }

    public Intent getMapsIntent(String address) {
        // The geo:0,0?q= form asks the maps app to search for the encoded address text rather than
        // to show fixed coordinates.
        return TextUtils.isEmpty(address) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
    }
}
