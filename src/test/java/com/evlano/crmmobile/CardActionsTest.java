package com.evlano.crmmobile;

import static com.evlano.crmmobile.DetailActivityTest.ACME;
import static com.evlano.crmmobile.DetailActivityTest.card;
import static com.evlano.crmmobile.DetailActivityTest.loaded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evlano.crmmobile.activity.DetailCompanyActivity;
import com.evlano.crmmobile.activity.DetailContactActivity;
import com.evlano.crmmobile.activity.DetailContractActivity;
import com.evlano.crmmobile.activity.DetailHelpdeskActivity;
import com.evlano.crmmobile.activity.DetailQuoteActivity;
import com.evlano.crmmobile.activity.DetailSaleActivityActivity;
import com.evlano.crmmobile.activity.DetailTimeReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 29 and the record links on cards: contact actions, links to other records, long press, empty fields. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    @Before
    public void signIn() {
        TestSupport.signIn("mario", "password1");
    }

    @Test
    public void contactCardStartsMailDialerSmsAndMapsAndLongPressShowsTheValue() {
        Activity a = loaded(DetailContactActivity.class, "bb04bd64-4242-495f-8e2a-f991b2cda163");
        View card = card(a);

        Intent mail = click(a, card, R.id.email_linearlayout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"giulia.verdi@acme.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertIntent(click(a, card, R.id.telruolo_linearlayout), Intent.ACTION_DIAL, "tel:+39 02 5550000");
        assertIntent(click(a, card, R.id.sms_linearlayout), Intent.ACTION_SENDTO, "smsto:+39 330 4440000");
        assertIntent(click(a, card, R.id.codanagraficaaziendedomaddress_linearlayout), Intent.ACTION_VIEW,
                "geo:0,0?q=Via Garibaldi 10, 20121 Milano (MI)");
        assertOpens(a, card, R.id.codanagraficaaziendedsc_linearlayout, DetailCompanyActivity.class, ACME);

        card.findViewById(R.id.ruolodsc_linearlayout).performLongClick();
        assertEquals("Amministratore", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void fieldsNamingRecordsOpenTheirDetailAndEmptyFieldsAreHidden() {
        Activity helpdesk = loaded(DetailHelpdeskActivity.class, "c79f4c92-7060-4d0a-a38a-14a938b4f52f");
        View card = card(helpdesk);
        assertOpens(helpdesk, card, R.id.guidimpresadsc_linearlayout, DetailCompanyActivity.class,
                "cdf6c2e5-ebef-4076-8a04-e6a25287bea5");
        assertOpens(helpdesk, card, R.id.guidoffertadsc_linearlayout, DetailQuoteActivity.class,
                "846b0a55-09b3-4488-8fdf-236f68c57a1c");
        assertEquals(View.GONE, card.findViewById(R.id.guidcontrattodsc_linearlayout).getVisibility());

        Activity sale = loaded(DetailSaleActivityActivity.class, "e0051e88-7ad8-4cfc-ac15-8a0cfa0d6abc");
        assertOpens(sale, card(sale), R.id.codiceruolodsc_linearlayout, DetailContactActivity.class,
                "bb04bd64-4242-495f-8e2a-f991b2cda163");

        // Level voices open the record their workflow names: AZIENDA, CONTRATTO, ASSISTENZA.
        Activity report = loaded(DetailTimeReportActivity.class, "8d07a3e1-fce8-48bd-ad72-56b43a62d155");
        card = card(report);
        assertOpens(report, card, R.id.primolivvoceguiddsc_linearlayout, DetailCompanyActivity.class, ACME);
        assertOpens(report, card, R.id.secondolivvoceguiddsc_linearlayout, DetailContractActivity.class,
                "0eed4d96-c96d-4f7d-b3e9-7a581b8c35fa");
        assertOpens(report, card, R.id.terzolivvoceguiddsc_linearlayout, DetailHelpdeskActivity.class,
                "c58188e1-6628-45e8-9d4b-a5927ec07884");
    }

    private static Intent click(Activity a, View card, int row) {
        card.findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertIntent(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        assertEquals(data, Uri.decode(intent.getDataString()));
    }

    private static void assertOpens(Activity a, View card, int row, Class<?> screen, String guid) {
        Intent intent = click(a, card, row);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(guid, intent.getStringExtra("Kbs_Guid"));
    }
}
