/*
 * Robolectric tests of the detail screens. They open each screen with a Kbs_Guid extra, check its
 * first card and favourite menu, refresh it, open its related lists, toggle favourites, close a
 * sale activity and open a new time report. The static helpers open, loaded, list, card, menu and
 * shows are shared with CardActionsTest. loaded waits until the screen's list has an item, and
 * shows walks only the visible part of a view tree.
 */
package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evlano.crmmobile.activity.DetailCompanyActivity;
import com.evlano.crmmobile.activity.DetailContactActivity;
import com.evlano.crmmobile.activity.DetailContractActivity;
import com.evlano.crmmobile.activity.DetailHelpdeskActivity;
import com.evlano.crmmobile.activity.DetailQuoteActivity;
import com.evlano.crmmobile.activity.DetailSaleActivityActivity;
import com.evlano.crmmobile.activity.DetailTechnicalActivityActivity;
import com.evlano.crmmobile.activity.DetailTimeReportActivity;
import com.evlano.crmmobile.activity.NewTimeReportActivity;
import com.evlano.crmmobile.activity.PageContactActivity;
import com.evlano.crmmobile.activity.PageFavoriteActivity;
import com.evlano.crmmobile.activity.PageTimeReportActivity;
import com.evlano.crmmobile.entity.Contact;
import com.evlano.crmmobile.entity.Favorite;
import com.evlano.crmmobile.entity.TimeReport;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Detail screens, related lists, favourites, closing a sale activity and the new time report. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Guid of the company record "Acme Italia Srl". CardActionsTest imports it too, because
     * contacts, reports and link rows refer to this company.
     */
    static final String ACME = "e72d9720-0846-4583-bf5d-76472d023dcd";

    @Before
    public void signIn() {
        // Each test starts signed in as mario; listsShowOnlyTheSectionsEnabledForTheUser signs in
        // again as another user.
        TestSupport.signIn("mario", "password1");
    }

    @Test
    public void eachDetailScreenLoadsItsRecordAndRefreshReloadsIt() {
        // Each row holds the screen class, the guid of the record to open and a text that the
        // first card must show.
        Object[][] screens = {
            {DetailCompanyActivity.class, ACME, "Acme Italia Srl"},
            {DetailContactActivity.class, "bb04bd64-4242-495f-8e2a-f991b2cda163", "Giulia Verdi"},
            {DetailContractActivity.class, "0eed4d96-c96d-4f7d-b3e9-7a581b8c35fa", "CTR-2026-001"},
            {DetailQuoteActivity.class, "2d96ac24-5248-453d-9398-4cf554f41fdd", "OFF-2026-001"},
            {DetailHelpdeskActivity.class, "c58188e1-6628-45e8-9d4b-a5927ec07884", "HD-0501"},
            {DetailSaleActivityActivity.class, "970172c7-5f6d-44d2-a4ce-ad7dcec00710", "Visita commerciale"},
            {DetailTechnicalActivityActivity.class, "06fe4259-876f-4157-9217-abe6b52a0d41", "Migrazione caselle email"},
            {DetailTimeReportActivity.class, "8d07a3e1-fce8-48bd-ad72-56b43a62d155", "Attività: consulenza (1)"},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = loaded((Class<? extends Activity>) s[0], (String) s[1]);
            assertTrue(s[0] + " shows " + s[2], shows(card(a), (String) s[2]));
            Menu menu = menu(a);
            // The favourite state is resolved once one of the two favourite items is visible;
            // until then both may be hidden.
            TestSupport.waitFor(() -> menu.findItem(R.id.menu_main_action_setfavorite).isVisible()
                    || menu.findItem(R.id.menu_main_action_removefavorite).isVisible());
        }

        Activity company = loaded(DetailCompanyActivity.class, ACME);
        // The adapter is kept so the assertion below can prove that refresh installs a new one
        // instead of reusing it.
        ListAdapter before = list(company).getAdapter();
        menu(company).performIdentifierAction(R.id.menu_main_action_refresh, 0);
        menu(company).performIdentifierAction(R.id.menu_main_action_refresh, 0);  // the first one's record is dropped
        ListAdapter after = list(company).getAdapter();
        assertNotSame(before, after);
        TestSupport.waitFor(() -> after.getCount() > 0);
        // After the first record arrives the test waits one more second. If the dropped first
        // refresh delivered late, a second record would appear, and the count of 1 checks that it
        // did not.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, after.getCount());
        assertTrue(shows(card(company), "Acme Italia Srl"));
    }

    @Test
    public void missingOrMalformedKbsGuidShowsTheIntentError() {
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_intent_error);
        // null leaves the Kbs_Guid extra out entirely, and "not-a-guid" cannot be parsed as a
        // UUID; both must show the intent error toast.
        for (String guid : new String[] {null, "not-a-guid"}) {
            ShadowToast.reset();
            Activity a = open(DetailContactActivity.class, guid);
            // Idling the main looper runs the work the screen posted, so the toast has been shown
            // before it is read.
            shadowOf(a.getMainLooper()).idle();
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
            // With no usable guid nothing is loaded, so the list stays empty.
            assertEquals(0, list(a).getAdapter().getCount());
        }
    }

    @Test
    public void companyListsOpenItsContactsAndHelpdeskListsItsTimeReports() {
        Activity company = loaded(DetailCompanyActivity.class, ACME);
        menu(company).performIdentifierAction(R.id.menu_main_action_lists, 0);
        View lists = company.findViewById(R.id.base_lists);
        assertEquals(View.VISIBLE, lists.getVisibility());
        // For mario all six related sections are visible; the same check for luca below finds some
        // of them GONE.
        for (int id : new int[] {R.id.contacts_linearlayout, R.id.contracts_linearlayout, R.id.quotes_linearlayout,
                R.id.helpdesks_linearlayout, R.id.saleactivities_linearlayout, R.id.technicalactivities_linearlayout}) {
            assertEquals(View.VISIBLE, lists.findViewById(id).getVisibility());
        }
        lists.findViewById(R.id.contacts_linearlayout).performClick();
        Intent intent = shadowOf(company).getNextStartedActivity();
        assertEquals(PageContactActivity.class.getName(), intent.getComponent().getClassName());
        // The contacts page gets the company's name in CompanyGuidDsc, taken from the record the
        // detail screen loaded.
        assertEquals("Acme Italia Srl", intent.getStringExtra("CompanyGuidDsc"));
        // Robolectric only records the started intent, so the page is built from that intent to
        // run its query.
        ListView contacts = list(Robolectric.buildActivity(PageContactActivity.class, intent).setup().get());
        TestSupport.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            // Every listed contact must belong to ACME, which shows the page filtered by the
            // company it was given.
            assertEquals(UUID.fromString(ACME), ((Contact) contacts.getAdapter().getItem(i)).getCodAnagraficaAziende());
        }

        String ticket = "c58188e1-6628-45e8-9d4b-a5927ec07884";
        Activity helpdesk = loaded(DetailHelpdeskActivity.class, ticket);
        menu(helpdesk).performIdentifierAction(R.id.menu_main_action_lists, 0);
        helpdesk.findViewById(R.id.timereports_linearlayout).performClick();
        intent = shadowOf(helpdesk).getNextStartedActivity();
        assertEquals(PageTimeReportActivity.class.getName(), intent.getComponent().getClassName());
        ListView reports = list(Robolectric.buildActivity(PageTimeReportActivity.class, intent).setup().get());
        TestSupport.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);
        for (int i = 0; i < reports.getAdapter().getCount(); i++) {
            // Every listed time report must name the ticket as its third-level record, which shows
            // the page filtered by the helpdesk.
            assertEquals(UUID.fromString(ticket), ((TimeReport) reports.getAdapter().getItem(i)).getTerzoLivVoceGuidRecordGuid());
        }
    }

    @Test
    public void listsShowOnlyTheSectionsEnabledForTheUser() {
        // Signing in as luca replaces the session set in signIn; luca's modules hide quotes,
        // contracts and time reports.
        TestSupport.signIn("luca", "password2");
        Activity company = loaded(DetailCompanyActivity.class, ACME);
        menu(company).performIdentifierAction(R.id.menu_main_action_lists, 0);
        assertEquals(View.GONE, company.findViewById(R.id.quotes_linearlayout).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.contracts_linearlayout).getVisibility());
        assertEquals(View.VISIBLE, company.findViewById(R.id.contacts_linearlayout).getVisibility());

        Activity helpdesk = loaded(DetailHelpdeskActivity.class, "272c066e-d394-4c27-ab28-6eecdf223e65");
        menu(helpdesk).performIdentifierAction(R.id.menu_main_action_lists, 0);
        assertEquals(View.GONE, helpdesk.findViewById(R.id.timereports_linearlayout).getVisibility());
    }

    @Test
    public void favouriteTogglesTheMenuAndTheFavouritesList() {
        String guid = "8d8b36cf-da4a-4ece-a3e2-2a97d181aad9";
        Activity contract = loaded(DetailContractActivity.class, guid);
        Menu menu = menu(contract);
        TestSupport.waitFor(() -> menu.findItem(R.id.menu_main_action_setfavorite).isVisible()
                || menu.findItem(R.id.menu_main_action_removefavorite).isVisible());
        // Two rounds toggle the favourite and then toggle it back, so the record ends in the state
        // it started in whichever way it started.
        for (int round = 0; round < 2; round++) {
            boolean wasFavourite = menu.findItem(R.id.menu_main_action_removefavorite).isVisible();
            menu.performIdentifierAction(wasFavourite ? R.id.menu_main_action_removefavorite
                    : R.id.menu_main_action_setfavorite, 0);
            // After a toggle, the opposite menu item must become visible; the wait covers the
            // asynchronous save.
            int shown = wasFavourite ? R.id.menu_main_action_setfavorite : R.id.menu_main_action_removefavorite;
            TestSupport.waitFor(() -> menu.findItem(shown).isVisible());
            assertEquals(wasFavourite, menu.findItem(R.id.menu_main_action_setfavorite).isVisible());
            // The favourites page is rebuilt each round, so this checks the stored list and not
            // just the menu.
            assertEquals(!wasFavourite, favourites().contains(guid));
        }
    }

    @Test
    public void closingASaleActivityAsksForANoteAndShowsTheClosedRecord() {
        Activity sale = loaded(DetailSaleActivityActivity.class, "a92e9a17-1db8-408b-8a7d-59b3ec46c323");
        View close = sale.findViewById(R.id.activity_button_closeactivity);
        assertTrue(close.isEnabled());
        close.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Chiusa dal test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button is disabled once the record comes back closed, and the card then shows the
        // note that was entered.
        TestSupport.waitFor(() -> !close.isEnabled());
        assertTrue(shows(card(sale), "Chiusa dal test"));
    }

    @Test
    public void newTimeReportShowsTheItemGetNewItemReturns() {
        // Opened without a Kbs_Guid extra; the screen fills its list with one new item.
        Activity a = Robolectric.buildActivity(NewTimeReportActivity.class).setup().get();
        ListView lv = list(a);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        TimeReport item = (TimeReport) lv.getAdapter().getItem(0);
        // The new item is attributed to the signed-in user, mario, shown as "Mario Rossi".
        assertEquals("Mario Rossi", item.getUtenteIdDsc());
        assertTrue(shows(card(a), "Mario Rossi"));
    }

    // ---------------------------------------------------------------- helpers

    static <T extends Activity> T open(Class<T> screen, String guid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extra is set only for a non-null guid, so callers can test a screen opened with no
        // guid at all.
        if (guid != null) {
            intent.putExtra("Kbs_Guid", guid);
        }
        // setup() drives the activity through create, start, resume and becoming visible, so the
        // menu and the first load have begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T loaded(Class<T> screen, String guid) {
        T a = open(screen, guid);
        // TestSupport.waitFor is given the condition that the screen's list holds at least one
        // item.
        TestSupport.waitFor(() -> list(a).getAdapter().getCount() > 0);
        return a;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.base_listView);
    }

    /** The first card, bound by the screen's own adapter. */
    static View card(Activity a) {
        ListView lv = list(a);
        // Passing null as convertView makes the adapter inflate and bind a fresh card for position
        // 0.
        return lv.getAdapter().getView(0, null, lv);
    }

    static Menu menu(Activity a) {
        // The screen's toolbar carries the appcompat action_bar id, and its menu holds the
        // favourite, refresh and lists items.
        return ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Whether a shown TextView under v has this text. */
    static boolean shows(View v, String text) {
        // A view that is not VISIBLE returns false for its whole subtree, so text under a GONE row
        // counts as not shown.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<String> favourites() {
        // Opens a fresh favourites page and collects the item guids once it lists at least one
        // favourite.
        ListView lv = list(Robolectric.buildActivity(PageFavoriteActivity.class).setup().get());
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        Set<String> guids = new HashSet<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            guids.add(((Favorite) lv.getAdapter().getItem(i)).getItemGuid().toString());
        }
        return guids;
    }
}
