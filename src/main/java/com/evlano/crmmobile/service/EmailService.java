/*
 * Builds an Android intent for composing an email. getEmailIntent creates an ACTION_SENDTO intent
 * with an empty mailto: URI, so only email apps answer it, and adds recipients, subject and body
 * as extras. Each recipient list goes through EmailListValidation, which keeps only the entries
 * EmailValidation accepts, and an extra is added only when at least one address survives. Start,
 * error and end are reported through CRMMobile.logUtils, and any exception makes the result null.
 */
package com.evlano.crmmobile.service;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.evlano.crmmobile.activity.CRMMobile;

import java.util.ArrayList;
import java.util.List;

public class EmailService {

    private String className = this.getClass().getSimpleName();

    public Intent getEmailIntent(List<String> to, List<String> cc, List<String> bcc, String subject, String text){
        Intent intent = null;

        try{
            CRMMobile.logUtils.logStart(className ,"Intent.getEmailIntent", to, cc, bcc, subject, text);

            intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));

            // A null list leaves the extra out. So does a list with no accepted address, because
            // EmailListValidation then returns null rather than an empty list.
            if (to != null){
                List<String> emails = EmailListValidation(to);

                if (emails != null){
                    intent.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
                }
            }

            if (cc != null){
                List<String> emails = EmailListValidation(cc);

                if (emails != null){
                    intent.putExtra(Intent.EXTRA_CC, emails.toArray(new String[emails.size()]));
                }
            }

            if (bcc != null){
                List<String> emails = EmailListValidation(bcc);

                if (emails != null){
                    intent.putExtra(Intent.EXTRA_BCC, emails.toArray(new String[emails.size()]));
                }
            }

            if (subject != null){ intent.putExtra(Intent.EXTRA_SUBJECT, subject); }

            // The body is parsed as HTML into styled text, so tags such as <b> become formatting
            // and a plain string passes through as text.
            if (text != null){ intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text)); }
        }
        catch (Exception ex){
            intent = null;
            CRMMobile.logUtils.logError(className, "Intent.getEmailIntent", ex);
        }
        finally {
            CRMMobile.logUtils.logEnd(className, "Intent.getEmailIntent", intent);
        }

        return intent;
    }

    private List<String> EmailListValidation(List<String> emails){
        List<String> newEmails = null;

        try{
            for (int x = 0; x < emails.size(); x++){
                String email = emails.get(x);

                if (EmailValidation(email)){
                    if (newEmails == null){ newEmails = new ArrayList<>(); }
                    newEmails.add(email);
                }
            }
        }
        catch (Exception ex){ newEmails = null; }

        return newEmails;
    }

    /**
     * Accepts any string that holds both an '@' and a '.' anywhere in it. A null entry throws
     * inside the try and is rejected as false.
     */
    private boolean EmailValidation(String email){
        boolean res = false;

        try{
            if (email.contains("@")){
                if (email.contains(".")){
                    res = true;
                }
            }
        }
        catch (Exception ex){ }

        return res;
    }
}
