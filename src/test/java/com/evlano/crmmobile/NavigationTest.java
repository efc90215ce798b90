/*
 * Drives Home's two search boxes and the navigation drawer under Robolectric. For each action it
 * checks which screen is started and with what extras, and for list screens it builds the screen
 * from the captured intent to count its rows. Two stub users are used: mario, whose drawer lists
 * thirteen screens, and luca, whose drawer lists seven. Module flags live in the static
 * CRMMobile.modules, which one test replaces before each Home launch. Started intents are read
 * back from the launching activity's shadow, one per action.
 */
package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.activity.HomeActivity;
import com.evlano.crmmobile.activity.NewTimeReportActivity;
import com.evlano.crmmobile.activity.PageCompanyActivity;
import com.evlano.crmmobile.activity.PageContactActivity;
import com.evlano.crmmobile.activity.PageContractActivity;
import com.evlano.crmmobile.activity.PageFavoriteActivity;
import com.evlano.crmmobile.activity.PageHelpdeskActivity;
import com.evlano.crmmobile.activity.PageHistoryActivity;
import com.evlano.crmmobile.activity.PageQuoteActivity;
import com.evlano.crmmobile.activity.PageSaleActivityActivity;
import com.evlano.crmmobile.activity.PageTechnicalActivityActivity;
import com.evlano.crmmobile.activity.PageTechnicalReportActivity;
import com.evlano.crmmobile.activity.PageTimeReportActivity;
import com.evlano.crmmobile.database.Entities.Modules;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's search boxes and the drawer of every screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void homeBoxesOpenTheFilteredListsAndAnEmptyBoxStartsNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.signIn("mario", "password1")).setup().get();

        Intent companies = search(home, R.id.companies, R.id.companies_icon, "Acme");
        assertEquals(PageCompanyActivity.class.getName(), companies.getComponent().getClassName());
        assertEquals("Acme", companies.getStringExtra("RagioneSociale"));
        // Building the company list from the captured intent applies its RagioneSociale extra, so
        // only one company matches Acme, against 15 on the unfiltered first page.
        assertEquals(1, rows(Robolectric.buildActivity(PageCompanyActivity.class, companies).setup().get()));

        Intent contacts = search(home, R.id.contacts, R.id.contacts_icon, "Verdi");
        assertEquals(PageContactActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("Verdi", contacts.getStringExtra("Nominativo"));
        assertEquals(3, rows(Robolectric.buildActivity(PageContactActivity.class, contacts).setup().get()));

        // An empty box starts no activity, so the shadow has no next intent and search returns
        // null.
        assertNull(search(home, R.id.companies, R.id.companies_icon, ""));
        assertNull(search(home, R.id.contacts, R.id.contacts_icon, ""));
    }

    @Test
    public void homeHidesTheSectionOfADisabledModule() {
        // No stub user has C01 or C01C off, so the session's flags are switched here.
        Intent intent = TestSupport.signIn("luca", "password2");
        // Home runs twice, first with C01 on and C01C off and then the reverse, and the companies
        // and contacts sections are expected to swap visibility each time.
        for (boolean companiesOn : new boolean[] {true, false}) {
            // The static field is replaced before each launch so that Home reads the two flags set
            // here.
            CRMMobile.modules = new Modules();
            CRMMobile.modules.C01 = companiesOn;
            CRMMobile.modules.C01C = !companiesOn;
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            assertEquals(companiesOn ? View.VISIBLE : View.GONE, home.findViewById(R.id.companies_linearlayout).getVisibility());
            assertEquals(companiesOn ? View.GONE : View.VISIBLE, home.findViewById(R.id.contacts_linearlayout).getVisibility());
        }
    }

    @Test
    public void drawerOpensEveryScreenOfMarioAndClosesItself() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.signIn("mario", "password1")).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.home_drawer);
        Menu menu = ((NavigationView) home.findViewById(R.id.home_navigation_view)).getMenu();
        // The screens list is in the same order as the menu titles asserted below, so menu item i
        // is expected to start screens.get(i).
        List<Class<?>> screens = Arrays.asList(HomeActivity.class, PageCompanyActivity.class, PageContactActivity.class,
                PageQuoteActivity.class, PageSaleActivityActivity.class, PageTechnicalActivityActivity.class,
                PageHelpdeskActivity.class, PageContractActivity.class, PageTimeReportActivity.class,
                PageTechnicalReportActivity.class, NewTimeReportActivity.class, PageFavoriteActivity.class, PageHistoryActivity.class);
        assertEquals(Arrays.asList("Home", "Companies", "Contacts", "Quotes", "Sale activities", "Technical activities",
                "Helpdesk", "Contracts", "Time reports", "Technical reports", "New time report", "Favourites", "History"), titles(menu));

        for (int i = 0; i < screens.size(); i++) {
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            // Fires menu item i as a tap would; performItemAction returns true when the item was
            // handled.
            assertTrue(((MenuBuilder) menu).performItemAction(menu.getItem(i), 0));
            // Closing is animated: at most 30 steps of 100 ms of main-looper time, 3 seconds in
            // all, stopping as soon as the drawer reports it is closed.
            for (int frame = 0; frame < 30 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                drawer.computeScroll(); // what each drawn frame does; Robolectric draws none
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // getNextStartedActivity consumes the intent, so each pass reads the one started by
            // its own tap.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            if (screens.get(i) == PageCompanyActivity.class) {
                // The drawer starts the company list with no name filter, so the first page holds
                // 15 rows.
                assertEquals(15, rows(Robolectric.buildActivity(PageCompanyActivity.class, started).setup().get()));
            }
        }
    }

    @Test
    public void drawerOfLucaLacksTheScreensOfHisDisabledModules() {
        // Only the sign-in is needed here; the company list is built without the returned intent
        // or any extras.
        TestSupport.signIn("luca", "password2");
        PageCompanyActivity companies = Robolectric.buildActivity(PageCompanyActivity.class).setup().get();
        Menu menu = ((NavigationView) companies.findViewById(R.id.base_navigation_view)).getMenu();

        // Seven items instead of mario's thirteen: Quotes, Contracts, Time reports, Technical
        // reports, New time report and Favourites are absent.
        assertEquals(Arrays.asList("Home", "Companies", "Contacts", "Sale activities", "Technical activities", "Helpdesk", "History"), titles(menu));
    }

    /** Types text in a Home box, taps its icon and returns the intent started, if any. */
    private static Intent search(HomeActivity home, int box, int icon, String text) {
        ((EditText) home.findViewById(box)).setText(text);
        // The text is set before the icon is clicked, so the click listener finds it in the box.
        home.findViewById(icon).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Rows a list screen shows once its first page has arrived. */
    private static int rows(Activity page) {
        // The wait needs an adapter holding at least one row, so this helper can only return a
        // positive count.
        ListView list = page.findViewById(R.id.base_listView);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }

    /**
     * Titles are collected in menu order, so comparing whole lists checks both which items are
     * shown and their order.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }
}
