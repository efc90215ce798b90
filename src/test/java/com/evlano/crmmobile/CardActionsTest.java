/*
 * Robolectric tests of record cards. They click card rows and check the intent each row starts
 * (mail, dial, SMS, maps or another record's detail screen), check that long press shows the value
 * and that empty rows are GONE, rebind recycled card views through each adapter, and parse JSON
 * nulls. They reuse DetailActivityTest's open, card and shows helpers. The click helper reads the
 * intent a row starts from the activity's shadow.
 */
package com.evlano.crmmobile;

import static com.evlano.crmmobile.DetailActivityTest.ACME;
import static com.evlano.crmmobile.DetailActivityTest.card;
import static com.evlano.crmmobile.DetailActivityTest.loaded;
import static com.evlano.crmmobile.DetailActivityTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.activity.DetailCompanyActivity;
import com.evlano.crmmobile.activity.DetailContactActivity;
import com.evlano.crmmobile.activity.DetailContractActivity;
import com.evlano.crmmobile.activity.DetailHelpdeskActivity;
import com.evlano.crmmobile.activity.DetailQuoteActivity;
import com.evlano.crmmobile.activity.DetailSaleActivityActivity;
import com.evlano.crmmobile.activity.DetailTimeReportActivity;
import com.evlano.crmmobile.adapter.*;
import com.evlano.crmmobile.entity.*;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact actions and the record links on cards: e-mail, phone, SMS, maps, links to other records, long press, empty fields. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    @Before
    public void signIn() {
        // Each test starts signed in as mario, whose modules enable the rows and screens checked
        // below.
        TestSupport.signIn("mario", "password1");
    }

    @Test
    public void contactCardStartsMailDialerSmsAndMapsAndLongPressShowsTheValue() {
        // loaded returns only after the screen's list holds its record, so card(a) has an item to
        // bind.
        Activity a = loaded(DetailContactActivity.class, "bb04bd64-4242-495f-8e2a-f991b2cda163");
        View card = card(a);

        Intent mail = click(a, card, R.id.email_linearlayout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries only "mailto:" as data; the address travels in EXTRA_EMAIL as a
        // one-element array.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"giulia.verdi@acme.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Phone, SMS and map data are compared after Uri.decode, so the expected text is the plain
        // value shown on the card.
        assertIntent(click(a, card, R.id.telruolo_linearlayout), Intent.ACTION_DIAL, "tel:+39 02 5550000");
        assertIntent(click(a, card, R.id.sms_linearlayout), Intent.ACTION_SENDTO, "smsto:+39 330 4440000");
        assertIntent(click(a, card, R.id.codanagraficaaziendedomaddress_linearlayout), Intent.ACTION_VIEW,
                "geo:0,0?q=Via Garibaldi 10, 20121 Milano (MI)");
        assertOpens(a, card, R.id.codanagraficaaziendedsc_linearlayout, DetailCompanyActivity.class, ACME);

        // A long press on a field row opens an alert dialog whose message is that row's full
        // value.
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
        // A helpdesk with no contract leaves its contract row GONE rather than showing an empty,
        // clickable line.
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

    @Test
    public void aRecycledCardShowsItsNextItemAfterOneWithoutGuidOrNumber() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Opens a JSON object with the Kbs_Guid field and a trailing comma, so each row adds one
        // field and the closing brace. For example guid + "\"RagioneSociale\":\"Zeta\"}" gives
        // {"Kbs_Guid":"e72d9720-…","RagioneSociale":"Zeta"}.
        String guid = "{\"Kbs_Guid\":\"" + ACME + "\",";
        // adapter, its card, and the text its last item shows: items without a guid come first,
        // then one with a number, then one without (rows bound after the number must follow).
        Object[][] table = {
            {new CompanyAdapter(c, 0, Arrays.asList(null, new Company().getCompanyFromJsonObject(json("{}")),
                    new Company().getCompanyFromJsonObject(json(guid + "\"RagioneSociale\":\"Zeta\"}"))), 2),
                R.id.company_card_view, "Zeta"},
            {new ContactAdapter(c, 0, Arrays.asList(new Contact().getContactFromJsonObject(json("{}")),
                    new Contact().getContactFromJsonObject(json(guid + "\"CodAnagraficaIndividuoDsc\":\"Zeta\"}"))), 2),
                R.id.contact_card_view, "Zeta"},
            {new ContractAdapter(c, 0, Arrays.asList(new Contract().getContractFromJsonObject(json("{}")),
                    new Contract().getContractFromJsonObject(json(guid + "\"IdContratto\":\"Zeta\"}"))), 2),
                R.id.contract_card_view, "Zeta"},
            {new QuoteAdapter(c, 0, Arrays.asList(new Quote().getQuoteFromJsonObject(json("{}")),
                    new Quote().getQuoteFromJsonObject(json(guid + "\"IdOfferta\":\"Zeta\"}"))), 2),
                R.id.quote_card_view, "Zeta"},
            {new HelpdeskAdapter(c, 0, Arrays.asList(new Helpdesk().getHelpdeskFromJsonObject(json("{}")),
                    new Helpdesk().getHelpdeskFromJsonObject(json(guid + "\"Numero\":7,\"Hd_Key\":\"Alfa\"}")),
                    new Helpdesk().getHelpdeskFromJsonObject(json(guid + "\"Hd_Key\":\"Zeta\"}"))), 2),
                R.id.helpdesk_card_view, "Zeta"},
            {new ActivityAdapter(c, 0, Arrays.asList(new com.evlano.crmmobile.entity.Activity().getActivityFromJsonObject(json("{}")),
                    new com.evlano.crmmobile.entity.Activity().getActivityFromJsonObject(json(guid + "\"IdAttivita\":7,\"CodiceAnagraficaAziendeDsc\":\"Alfa\"}")),
                    new com.evlano.crmmobile.entity.Activity().getActivityFromJsonObject(json(guid + "\"CodiceAnagraficaAziendeDsc\":\"Zeta\"}"))), "C03", 2),
                R.id.activity_card_view, "Zeta"},
            {new TimeReportAdapter(c, 0, Arrays.asList(new TimeReport().getTimeReportFromJsonObject(json("{}")),
                    new TimeReport().getTimeReportFromJsonObject(json(guid + "\"IdConsuntivazione\":7,\"UtenteIdDsc\":\"Alfa\"}")),
                    new TimeReport().getTimeReportFromJsonObject(json(guid + "\"UtenteIdDsc\":\"Zeta\"}"))), 2),
                R.id.timereport_card_view, "Zeta"},
            {new FavoriteAdapter(c, 0, Arrays.asList(new Favorite(null, "C01", "Aziende", "A1", "Alfa"),
                    new Favorite(UUID.fromString(ACME), "C01", "Aziende", "Z9", "Zeta"))),
                R.id.favorite_linearlayout, "Z9 - Zeta"},
        };
        // Each row holds the adapter, the id of the view that must be GONE on the guid-less first
        // item, and the text the last item must show.
        for (Object[] row : table) {
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) row[0];
            ListView parent = new ListView(c);
            // Position 0 has no guid (for CompanyAdapter it is a null entry), so binding it with
            // no convertView must hide the card view given in row[1].
            View view = adapter.getView(0, null, parent);
            assertEquals(adapter.getClass().getSimpleName(), View.GONE, view.findViewById((int) row[1]).getVisibility());
            // Passing the same view back as convertView for every later position mimics ListView
            // recycling, so state left by an earlier item must not leak into the next.
            for (int i = 1; i < adapter.getCount(); i++) {
                view = adapter.getView(i, view, parent);
            }
            // The final bind is the last item. If a GONE or a number binding left behind by an
            // earlier item were not reset, "Zeta" would be hidden and shows would return false.
            assertTrue(adapter.getClass().getSimpleName(), shows(view, (String) row[2]));
        }
    }

    @Test
    public void aJsonNullTextIsReadAsNoValue() throws Exception {
        // One object with JSON null for every text field the assertions read; each parser must
        // return null here, not the string "null".
        JSONObject nulls = json("{\"Note\":null,\"RagioneSociale\":null,\"Email\":null,\"Hd_Key\":null,"
                + "\"NoteAttivita\":null,\"Identifier\":null,\"UtenteIdDsc\":null}");
        assertNull(new TimeReport().getTimeReportFromJsonObject(nulls).getNote());
        assertNull(new TimeReport().getTimeReportFromJsonObject(nulls).getUtenteIdDsc());
        assertNull(new Company().getCompanyFromJsonObject(nulls).getRagioneSociale());
        assertNull(new Contact().getContactFromJsonObject(nulls).getEmail());
        assertNull(new Contract().getContractFromJsonObject(nulls).getNote());
        assertNull(new Quote().getQuoteFromJsonObject(nulls).getNote());
        assertNull(new Helpdesk().getHelpdeskFromJsonObject(nulls).getHd_Key());
        assertNull(new com.evlano.crmmobile.entity.Activity().getActivityFromJsonObject(nulls).getNoteAttivita());
        // Favorite parsing also takes the kbsUtils instance, a context and the module code "C01"
        // used in this test.
        assertNull(new Favorite().getFavoriteFromJsonObject(nulls, CRMMobile.kbsUtils,
                RuntimeEnvironment.getApplication(), "C01").getIdentifier());
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static Intent click(Activity a, View card, int row) {
        card.findViewById(row).performClick();
        // getNextStartedActivity returns the next intent the activity started and removes it, so
        // each click is checked against its own intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertIntent(Intent intent, String action, String data) {
        assertEquals(action, intent.getAction());
        // The data string is decoded before comparison, so "tel:%2B39%2002%205550000" is compared
        // as "tel:+39 02 5550000".
        assertEquals(data, Uri.decode(intent.getDataString()));
    }

    private static void assertOpens(Activity a, View card, int row, Class<?> screen, String guid) {
        Intent intent = click(a, card, row);
        // A record link must target the expected detail screen by class name and pass the record's
        // guid as the "Kbs_Guid" extra.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(guid, intent.getStringExtra("Kbs_Guid"));
    }
}
