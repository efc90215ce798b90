/*
 * Gives each screen after the login a shared onCreate. It calls the three abstract getters to get
 * the subclass's layout, drawer and navigation view ids, looks up the shared progress bar, filter
 * and list panels, then fills the drawer from CRMMobile.kbsUtils and CRMMobile.modules. The drawer
 * therefore reflects the session as it stood when the screen was created. LogoutAsync deletes the
 * stored user in the background, then clears the session fields on the main thread and restarts at
 * the login with an empty back stack.
 */
package com.evlano.crmmobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.google.android.material.navigation.NavigationView;

/**
 * Base of every screen after the login. It sets the layout that the subclass names, finds its
 * drawer and navigation view, and holds the views and menu items the screens share. The drawer
 * lists Home and each screen whose module is enabled for the signed-in user.
 */
public abstract class BaseActivity extends AppCompatActivity {

    //region Variables
    private String className = this.getClass().getSimpleName();

    //Utility
    protected String activity;
    protected Context context;

    //Layout
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected LinearLayout filters;
    /**
     * Both panel flags start false and BaseActivity never changes them; the filters and lists
     * panels they describe are found in onCreate.
     */
    protected boolean filtersOpened = false;
    protected LinearLayout lists;
    protected boolean listsOpened = false;

    //Menu
    protected MenuItem mMenuSetFavorite;
    /**
     * BaseActivity never assigns these menu items or mMenuSetFavorite, so they stay null unless a
     * subclass sets them.
     */
    protected MenuItem mMenuRemoveFavorite;
    protected MenuItem mMenuAdd;
    protected MenuItem mMenuSave;
    protected MenuItem mMenuCancel;
    protected MenuItem mMenuLists;
    protected MenuItem mMenuFilters;
    protected MenuItem mMenuSearch;
    protected MenuItem mMenuClearFilters;
    protected MenuItem mMenuRefresh;
    protected MenuItem mMenuLogout;
    //endregion Variables

    //region Methods Android
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any exception in onCreate is logged and swallowed, so the screen still opens with
            // whatever views were found before the failure.
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);
            // setContentView must run before the findViewById calls below; without a content view
            // they would all return null.
            setContentView(getContentView());

            activity = getLocalClassName();
            context = this;

            progressBar = findViewById(R.id.base_progressbar);
            filters = findViewById(R.id.base_filters);
            lists = findViewById(R.id.base_lists);

            // The drawer and navigation view ids come from the subclass, because each screen's
            // layout declares its own.
            drawerLayout = findViewById(getDrawerView());
            navigationView = findViewById(getNavigationView());
            setNavigation();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }
    //endregion Methods Android

    //region Methods Private
    /**
     * One drawer item a screen, shown only when its module is enabled. The item carries the
     * intent that opens the screen.
     */
    private void setNavigation() {
        Menu menu = navigationView.getMenu();

        // Home is passed true, so it is added whenever setNavigation runs, whatever modules the
        // user has.
        addNavigationItem(menu, getString(R.string.application_home), true, HomeActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesCompany, PageCompanyActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesContact, PageContactActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesQuote, PageQuoteActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesSaleActivity, PageSaleActivityActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesTechnicalActivity, PageTechnicalActivityActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesHelpdesk, PageHelpdeskActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesContract, PageContractActivity.class);
        addNavigationItem(menu, ConstUtils.KbsModulesTimeReport, PageTimeReportActivity.class);
        // The time report module flag is read once and also gates the technical reports and new
        // time report items, which have no module code of their own.
        boolean timeReportEnabled = CRMMobile.kbsUtils.isModuleEnabled(ConstUtils.KbsModulesTimeReport);
        addNavigationItem(menu, getString(R.string.application_technical_reports), timeReportEnabled, PageTechnicalReportActivity.class);
        addNavigationItem(menu, getString(R.string.application_new_time_report), timeReportEnabled, NewTimeReportActivity.class);
        // CRMMobile.modules is null before a session is set and after LogoutAsync runs, and the
        // null check then hides Favorites and History instead of throwing.
        addNavigationItem(menu, getString(R.string.application_favorites), CRMMobile.modules != null && CRMMobile.modules.FAVORITE, PageFavoriteActivity.class);
        addNavigationItem(menu, getString(R.string.application_history), CRMMobile.modules != null && CRMMobile.modules.HISTORY, PageHistoryActivity.class);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes before the new screen starts. The intent started here is the
                // one addNavigationItem stored on the item.
                drawerLayout.closeDrawers();
                startActivity(item.getIntent());
                return true;
            }
        });
    }

    /**
     * Overload for module screens: the module's description becomes the title, and isModuleEnabled
     * decides whether the item is added.
     */
    private void addNavigationItem(Menu menu, String module, Class<?> screen) {
        addNavigationItem(menu, CRMMobile.kbsUtils.getModuleDescription(this, module), CRMMobile.kbsUtils.isModuleEnabled(module), screen);
    }

    private void addNavigationItem(Menu menu, String title, boolean enabled, Class<?> screen) {
        if (enabled) {
            // Items appear in call order, and a disabled screen is never added at all, so the menu
            // holds no hidden entries.
            menu.add(title).setIntent(new Intent(this, screen));
        }
    }
    //endregion Methods Private

    //region Methods Abstract
    protected abstract int getContentView();

    protected abstract int getDrawerView();

    protected abstract int getNavigationView();
    //endregion Methods Abstract

    /**
     * Forgets the stored user and the session, then opens the login as a new task.
     */
    @SuppressLint("StaticFieldLeak")
    protected class LogoutAsync extends AsyncTask<Void, Void, Void> {

        /**
         * getClass() here resolves to LogoutAsync, so its log entries are kept apart from those of
         * the enclosing activity.
         */
        private String classNameInner = getClass().getSimpleName();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "Void.doInBackground");

                // Removing the stored user means the next start finds no saved credentials to log
                // in with.
                CRMMobile.applicationDatabase.usersDao().deleteAllUsers();
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "Void.doInBackground", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "Void.doInBackground");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                CRMMobile.logUtils.logStart(classNameInner, "void.onPostExecute");

                // This runs on the main thread after doInBackground. Because the delete's
                // exception is swallowed, the session is cleared even when the delete failed.
                CRMMobile.userToken = null;
                CRMMobile.userTokenType = null;
                CRMMobile.userLanguage = null;
                CRMMobile.modules = null;
                CRMMobile.isSessionActive = false;

                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every screen from the back stack, so
                // Back from the login cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                CRMMobile.logUtils.logError(classNameInner, "void.onPostExecute", ex);
            } finally {
                CRMMobile.logUtils.logEnd(classNameInner, "void.onPostExecute");
            }
        }
    }
}
