/*
 * Exercises the paged list screens against the stub under Robolectric, signed in as mario before
 * each test. A table-driven test opens every screen with filter extras and checks the row count,
 * the first card's text and the detail screen its tap starts. It also checks the filter panel's
 * contents, a search with the values shown and clear-filters. Other tests drive the list's scroll
 * listener directly to test paging, read the filter map a screen would send after a search, and
 * check empty-result handling. Helpers wait for the progress bar to hide before reading a list,
 * and they reach private members through reflection.
 */
package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evlano.crmmobile.activity.*;
import com.evlano.crmmobile.entity.Favorite;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The paged list screens (PageActivity and its eleven subclasses) against the stub. */
@RunWith(RobolectricTestRunner.class)
public class PageActivitiesTest {

    /**
     * CAFFE is passed as CompanyGuid, HD501 and HD502 as TerzoLivVoceGuidRecordGuid, and CTR003 as
     * the Kbs_Guid of the contract opened to fill History.
     */
    private static final String CAFFE = "89667c6b-814e-4618-a3e4-ccd27e15669f";
    private static final String HD501 = "c58188e1-6628-45e8-9d4b-a5927ec07884";
    private static final String HD502 = "05bc86cf-9e73-4fe9-8e11-1b27efe7dd0c";
    private static final String CTR003 = "b4fa484d-c53c-47a9-915d-f5fa5f41f07d";

    /**
     * Runs before each test; the intent that signIn returns is discarded and only the sign-in
     * itself is used.
     */
    @Before
    public void signIn() {
        TestSupport.signIn("mario", "password1");
    }

    @Test
    public void eachScreenLoadsItsFilteredFirstPageShowsFiltersAndOpensTheTappedRecord() throws Exception {
        // History is filled by the records the user opened: open one first.
        Activity detail = Robolectric.buildActivity(DetailContractActivity.class,
                intent(DetailContractActivity.class, "Kbs_Guid", CTR003)).setup().get();
        // A hidden progress bar is the test's sign that the detail load has finished before the
        // list screens are opened.
        TestSupport.waitFor(() -> detail.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);

        // screen, extras, rows expected, text on the first card, filter field and the value it shows, detail screen
        Object[][] table = {
            {PageCompanyActivity.class, new String[] {"RagioneSociale", "acme"}, 1, "Acme Italia Srl",
                R.id.filters_company_ragionesociale, "acme", DetailCompanyActivity.class},
            {PageContactActivity.class, new String[] {"Nominativo", "Conti"}, 2, "Andrea Conti",
                R.id.filters_contact_codanagraficaindividuodsc, "Conti", DetailContactActivity.class},
            {PageQuoteActivity.class, company(), 2, "Caffè Moretti Snc",
                R.id.filters_quote_guidimpresadsc, "Caffè Moretti Snc", DetailQuoteActivity.class},
            {PageContractActivity.class, company(), 2, "Caffè Moretti Snc",
                R.id.filters_contract_guidimpresadsc, "Caffè Moretti Snc", DetailContractActivity.class},
            {PageHelpdeskActivity.class, company(), 2, "Caffè Moretti Snc",
                R.id.filters_helpdesk_guidimpresadsc, "Caffè Moretti Snc", DetailHelpdeskActivity.class},
            {PageSaleActivityActivity.class, company(), 2, "Caffè Moretti Snc",
                R.id.filters_activity_codiceanagraficaaziendedsc, "Caffè Moretti Snc", DetailSaleActivityActivity.class},
            {PageTechnicalActivityActivity.class, company(), 2, "Caffè Moretti Snc",
                R.id.filters_activity_codiceanagraficaaziendedsc, "Caffè Moretti Snc", DetailTechnicalActivityActivity.class},
            {PageTimeReportActivity.class, new String[] {"TerzoLivVoceGuidRecordGuid", HD501, "UserFilter", "true"}, 1,
                "Acme Italia Srl", R.id.filters_timereport_userfilter, "true", DetailTimeReportActivity.class},
            {PageTechnicalReportActivity.class, new String[] {"TerzoLivVoceGuidRecordGuid", HD502}, 2,
                "Alfa Meccanica SpA", R.id.filters_timereport_userfilter, "false", DetailTimeReportActivity.class},
            {PageHistoryActivity.class, new String[0], -1, "CTR-2026-003 - Hosting e backup", 0, null, DetailContractActivity.class},
            {PageFavoriteActivity.class, new String[0], -1, null, 0, null, null},
        };
        // In the table, -1 rows marks History and Favourites, whose counts depend on earlier state
        // and are not compared. A filter id of 0 marks a screen with no filter panel. A null card
        // text means the text is built from the first Favorite, and a null detail class skips the
        // class check.
        for (Object[] row : table) {
            Class<? extends Activity> screen = cast(row[0]);
            String[] extras = (String[]) row[1];
            // open returns only once the progress bar has hidden, so the adapter read next already
            // holds the first page.
            Activity page = open(screen, intent(screen, extras));
            ListView list = page.findViewById(R.id.base_listView);
            int rows = list.getAdapter().getCount();
            if ((int) row[2] >= 0) assertEquals(screen.getSimpleName(), (int) row[2], rows);
            assertTrue(screen.getSimpleName(), rows > 0);

            Object item = list.getAdapter().getItem(0);
            // getView with a null convertView inflates a fresh card for row 0 that is never laid
            // out on screen.
            View card = list.getAdapter().getView(0, null, list);
            // For Favourites the expected text is identifier, " - ", description; for example,
            // identifier X and description Y give "X - Y".
            String expected = row[3] != null ? (String) row[3]
                    : ((Favorite) item).getIdentifier() + " - " + ((Favorite) item).getDescription();
            assertTrue(screen.getSimpleName() + ": " + texts(card), texts(card).contains(expected));

            clickable(card).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(screen.getSimpleName(), opened);
            if (row[6] != null) assertEquals(((Class<?>) row[6]).getName(), opened.getComponent().getClassName());
            // A Favorite carries the opened record's guid in getItemGuid; every other item type is
            // reached through a getKbs_Guid method by reflection, so any new item class needs that
            // getter for this loop.
            String guid = item instanceof Favorite ? ((Favorite) item).getItemGuid().toString()
                    : item.getClass().getMethod("getKbs_Guid").invoke(item).toString();
            assertEquals(guid, opened.getStringExtra("Kbs_Guid"));

            ViewGroup filters = page.findViewById(R.id.base_filters);
            // The same action shows the panel when the screen has filters; otherwise base_filters
            // stays empty and the no_filters toast appears.
            menu(page, R.id.menu_main_action_filters);
            if ((int) row[4] != 0) {
                assertEquals(View.VISIBLE, filters.getVisibility());
                // The field is looked up inside the panel's first child. A CompoundButton is
                // compared through its checked state as text, for example "true"; any other field
                // is compared by its TextView text.
                View field = filters.getChildAt(0).findViewById((int) row[4]);
                assertEquals(screen.getSimpleName(), row[5], field instanceof CompoundButton
                        ? String.valueOf(((CompoundButton) field).isChecked()) : ((TextView) field).getText().toString());
                // Search with the values shown reads them back and finds the same rows.
                menu(page, R.id.menu_main_action_search);
                TestSupport.waitFor(() -> page.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
                // Searching again with the unchanged values must give the same count that the
                // extras produced.
                assertEquals(screen.getSimpleName(), rows, list.getAdapter().getCount());
            } else {
                assertEquals(0, filters.getChildCount());
                assertEquals(page.getString(R.string.no_filters), ShadowToast.getTextOfLatestToast());
            }

            // Clear filters reloads page 1 without the extras' filter: the full first page.
            menu(page, R.id.menu_main_action_clearfilters);
            // The panel is already hidden when this is checked, before the reload has finished.
            assertEquals(View.GONE, filters.getVisibility());
            TestSupport.waitFor(() -> page.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
            int cleared = list.getAdapter().getCount();
            // Filtered screens return to the full first page of 15; History and Favourites have no
            // filter, so they keep the count they showed first.
            assertEquals(screen.getSimpleName(), (int) row[2] >= 0 ? 15 : rows, cleared);
        }
    }

    @Test
    public void scrollingLoadsTheNextPageOnlyNearTheEndAfterATouchAndNeverPastTotalItems() {
        // 20 open companies: page 1 has 15, page 2 the last 5.
        Activity page = open(PageCompanyActivity.class, intent(PageCompanyActivity.class));
        ListView list = page.findViewById(R.id.base_listView);
        View progress = page.findViewById(R.id.base_progressbar);
        // mOnScrollListener is AbsListView's private field holding the screen's listener; fetching
        // it lets the test call onScroll(list, first, visible, total) with chosen positions
        // instead of scrolling by pixels.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        assertEquals(15, list.getAdapter().getCount());

        // With first visible 10 and 5 visible, the last row shown is the 15th, the end of what is
        // loaded.
        scroll.onScroll(list, 10, 5, 15);              // a layout pass near the end, no touch yet
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScroll(list, 10, 5, 15);              // only a touch scroll arms paging
        assertEquals(View.GONE, progress.getVisibility());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 0, 5, 15);               // touched, but far from the end
        assertEquals(View.GONE, progress.getVisibility());

        // The active network is removed on the shadow and restored afterwards, so the page request
        // is refused only while it is null.
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scroll.onScroll(list, 5, 5, 15);               // within 5 of the end but offline: nothing asked
        assertEquals(page.getString(R.string.error_network_missing), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        scroll.onScroll(list, 5, 5, 15);               // online again: page 2, not page 3
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        // 15 rows come from page 1 and the last 5 from page 2, so row 19 is the final company.
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(19, null, list)).contains("Zeta Trasporti Srl"));

        // The end is reached again, but the loaded count already equals the total of 20, so the
        // progress bar stays hidden.
        scroll.onScroll(list, 15, 5, 20);              // at the end, all 20 loaded: no page 3
        assertEquals(View.GONE, progress.getVisibility());

        menu(page, R.id.menu_main_action_refresh);     // refresh starts again from page 1,
        menu(page, R.id.menu_main_action_refresh);     // and a second one drops the first's page
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        // After the second refresh settles, one more second of wall time lets any late response to
        // the first refresh arrive; ending at 15 shows that it neither appended a page nor doubled
        // the list.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(15, list.getAdapter().getCount());
    }

    @Test
    public void searchSendsTypedTextAndEveryBooleanLeavesEmptyTextOutAndShowsNoDataOnAnEmptyResult() throws Exception {
        Activity page = open(PageCompanyActivity.class, intent(PageCompanyActivity.class));
        ListView list = page.findViewById(R.id.base_listView);
        ViewGroup filters = page.findViewById(R.id.base_filters);

        // Edilnord's registry is closed: found only with "open only" unticked.
        menu(page, R.id.menu_main_action_filters);
        ((EditText) filters.findViewById(R.id.filters_company_ragionesociale)).setText("edil nord");
        ((CheckBox) filters.findViewById(R.id.filters_company_anagraficaaperta)).setChecked(false);
        menu(page, R.id.menu_main_action_search);
        TestSupport.waitFor(() -> page.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Edilnord SpA"));
        // sent reads setFilters after the search: the typed text goes under RagioneSocialePulito
        // and the unticked box becomes RegistryOpen=false.
        assertEquals("{RagioneSocialePulito=edil nord, RegistryOpen=false}", sent(page));

        // The panel reopens with the values searched; ticking "open only" again finds nothing.
        menu(page, R.id.menu_main_action_filters);
        assertEquals("edil nord", ((EditText) filters.findViewById(R.id.filters_company_ragionesociale)).getText().toString());
        CheckBox open = filters.findViewById(R.id.filters_company_anagraficaaperta);
        assertFalse(open.isChecked());
        open.setChecked(true);
        menu(page, R.id.menu_main_action_search);
        // An empty result is reported by an alert dialog with the no_data text, and the list is
        // emptied rather than keeping the previous row.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.no_data), shadowOf(dialog).getMessage().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void activityFiltersSendTheRangeOfTheTickedRadioAndTheUserFlag() throws Exception {
        Activity page = open(PageTechnicalActivityActivity.class, intent(PageTechnicalActivityActivity.class));
        ViewGroup filters = page.findViewById(R.id.base_filters);
        menu(page, R.id.menu_main_action_filters);
        ((RadioGroup) filters.findViewById(R.id.filters_activity_rangedate)).check(R.id.filters_activity_rangedate_30);
        ((CheckBox) filters.findViewById(R.id.filters_activity_userfilter)).setChecked(true);
        menu(page, R.id.menu_main_action_search);
        TestSupport.waitFor(() -> page.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
        // The 30-day radio sends RangeDate=30 and the ticked box sends UserFilter=true;
        // TipoAttivita is sent as well, although no field for it was touched here.
        assertEquals("{RangeDate=30, TipoAttivita=0f51de19-1300-4c46-b4f6-913409f8dca2, UserFilter=true}",
                sent(page));
    }

    /**
     * Extras for the screens filtered by a company: its guid and the name that the filter field is
     * expected to display.
     */
    private static String[] company() {
        return new String[] {"CompanyGuid", CAFFE, "CompanyGuidDsc", "Caffè Moretti Snc"};
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cast(Object c) {
        return (Class<? extends Activity>) c;
    }

    /**
     * extras is read as key, value pairs and must have an even length. The string "true" becomes a
     * boolean extra and every other value a string extra, so UserFilter arrives as a boolean.
     */
    private static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1].equals("true")) intent.putExtra(extras[i], true);
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Starts the screen and waits until its first page has arrived. */
    private static <T extends Activity> Activity open(Class<T> screen, Intent intent) {
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.waitFor(() -> page.findViewById(R.id.base_progressbar).getVisibility() == View.GONE);
        return page;
    }

    /**
     * Actions are fired on the Toolbar found by the appcompat action_bar id, straight from its
     * menu, without opening an overflow.
     */
    private static void menu(Activity page, int id) {
        ((Toolbar) page.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The filters the screen sends with its next request (its setFilters()), as key=value. */
    private static String sent(Activity page) throws Exception {
        // getDeclaredMethod does not search superclasses, so setFilters must be declared on the
        // tested screen's own class.
        Method setFilters = page.getClass().getDeclaredMethod("setFilters");
        setFilters.setAccessible(true);
        // Copying into TreeMaps sorts the keys, so toString gives a fixed order, such as
        // RangeDate, TipoAttivita, UserFilter, for the string comparisons.
        Map<String, Object> filters = new TreeMap<>((Map<String, Object>) setFilters.invoke(page));
        Map<String, Object> values = new TreeMap<>();
        for (Map.Entry<String, Object> f : filters.entrySet()) {
            // Each filter value is an object whose field named value holds what is sent, and only
            // that field is kept.
            values.put(f.getKey(), ReflectionHelpers.getField(f.getValue(), "value"));
        }
        return values.toString();
    }

    /** The texts of a card's shown views. */
    private static String texts(View view) {
        // Views that are not VISIBLE add nothing, nor do their children, so only text that would
        // be seen is matched.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView, buttons included, ends the recursion, and each text is followed by "|"; for
        // example, a title and a city give "Title|City|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The first view of the card with a click listener (the card, or the favourite row). */
    private static View clickable(View view) {
        // The search is depth-first, so a parent with a listener wins over its children; the
        // result is null when no view in the tree has a listener.
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
