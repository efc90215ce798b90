/*
 * Builds the home screen: one inflated layout holding a company search box and a contact search
 * box, each kept only when its module ("C01" or "C01C") is enabled and otherwise hidden. Tapping a
 * section's icon with non-empty text starts PageCompanyActivity with extra "RagioneSociale" or
 * PageContactActivity with extra "Nominativo". The options menu inflates the shared base menu,
 * hides every action this screen does not use, and wires logout to LogoutAsync. onCreate must find
 * the lists container before setLists runs, because setLists adds the inflated view to it.
 */
package com.evlano.crmmobile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.evlano.crmmobile.R;

public class HomeActivity extends BaseActivity {

    //region Variables
    private String className = this.getClass().getSimpleName();

    //Layout
    protected LinearLayout lists;
    //endregion Variables

    //region Methods Android
    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            CRMMobile.logUtils.logStart(className, "void.onCreate");

            super.onCreate(savedInstanceState);

            //Impostazioni di base
            activity = getLocalClassName();
            context = this;

            //Layout
            lists = findViewById(R.id.home_lists);

            //Imposta le sezioni della pagina
            setLists();
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.onCreate", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.onCreate");
        }
    }
    //endregion onCreate

    //region onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Defaults to true, so if an exception stops the method before the base call the menu is
        // still reported as shown.
        boolean result = true;

        try {
            CRMMobile.logUtils.logStart(className, "boolean.onCreateOptionsMenu");

            //Imposta il menu della activity
            getMenuInflater().inflate(R.menu.menu_base, menu);

            // Each lookup is null-checked, so a menu resource lacking one of these items is
            // skipped instead of failing.
            mMenuSetFavorite = menu.findItem(R.id.menu_main_action_setfavorite);
            if (mMenuSetFavorite != null) {
                mMenuSetFavorite.setVisible(false);
            }

            mMenuRemoveFavorite = menu.findItem(R.id.menu_main_action_removefavorite);
            if (mMenuRemoveFavorite != null) {
                mMenuRemoveFavorite.setVisible(false);
            }

            mMenuAdd = menu.findItem(R.id.menu_main_action_add);
            if (mMenuAdd != null) {
                mMenuAdd.setVisible(false);
            }

            mMenuSave = menu.findItem(R.id.menu_main_action_save);
            if (mMenuSave != null) {
                mMenuSave.setVisible(false);
            }

            mMenuCancel = menu.findItem(R.id.menu_main_action_cancel);
            if (mMenuCancel != null) {
                mMenuCancel.setVisible(false);
            }

            mMenuLists = menu.findItem(R.id.menu_main_action_lists);
            if (mMenuLists != null) {
                mMenuLists.setVisible(false);
            }

            mMenuFilters = menu.findItem(R.id.menu_main_action_filters);
            if (mMenuFilters != null) {
                mMenuFilters.setVisible(false);
            }

            mMenuSearch = menu.findItem(R.id.menu_main_action_search);
            if (mMenuSearch != null) {
                mMenuSearch.setVisible(false);
            }

            mMenuClearFilters = menu.findItem(R.id.menu_main_action_clearfilters);
            if (mMenuClearFilters != null) {
                mMenuClearFilters.setVisible(false);
            }

            mMenuRefresh = menu.findItem(R.id.menu_main_action_refresh);
            if (mMenuRefresh != null) {
                mMenuRefresh.setVisible(false);
            }

            mMenuLogout = menu.findItem(R.id.menu_main_action_logout);
            if (mMenuLogout != null) {
                // Logout is the only item given a handler here; all others above are merely
                // hidden.
                mMenuLogout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            CRMMobile.logUtils.logStart(className, "mMenuLogout.onMenuItemClick");

                            new LogoutAsync().execute();
                        } catch (Exception ex) {
                            CRMMobile.logUtils.logError(className, "mMenuLogout.onMenuItemClick", ex);
                        } finally {
                            CRMMobile.logUtils.logEnd(className, "mMenuLogout.onMenuItemClick");
                        }

                        // Returning true consumes the click, so the activity's
                        // onOptionsItemSelected is not invoked for logout.
                        return true;
                    }
                });
            }

            // The final result is whatever the base class returns once the items above are
            // configured.
            result = super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "boolean.onCreateOptionsMenu", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "boolean.onCreateOptionsMenu", result);
        }

        return result;
    }
    //endregion onCreateOptionsMenu
    //endregion Methods Android

    //region Methods Private
    //region setLists
    private void setLists() {
        try {
            CRMMobile.logUtils.logStart(className, "void.setLists");

            //Companies
            View companiesView = getLayoutInflater().inflate(R.layout.lists_home, null);
            LinearLayout companiesLinearLayout = companiesView.findViewById(R.id.companies_linearlayout);

            // When the module is disabled no click handler is set, so the box can never start a
            // company search.
            if (CRMMobile.kbsUtils.isModuleEnabled("C01")) {
                final EditText editTextCompanies = companiesView.findViewById(R.id.companies);
                ImageView imageViewCompanies = companiesView.findViewById(R.id.companies_icon);
                // MULTIPLY tints the icon by multiplying its pixels with the company icon colour.
                imageViewCompanies.setColorFilter(ContextCompat.getColor(context, R.color.icon_company), PorterDuff.Mode.MULTIPLY);
                imageViewCompanies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String companyName = editTextCompanies.getText().toString();

                        // isEmpty rejects null and "", so tapping with an empty box does nothing;
                        // a space-only entry still starts a search.
                        if (!TextUtils.isEmpty(companyName)) {
                            //Apre la pagina delle aziende con il nome inserito
                            Intent searchIntent = new Intent(HomeActivity.this, PageCompanyActivity.class);
                            searchIntent.putExtra("RagioneSociale", companyName);
                            startActivity(searchIntent);
                        }
                    }
                });
            } else {
                //Nasconde tutta la sezione
                if (companiesLinearLayout != null) {
                    // GONE removes the section from layout so it takes no space; if the container
                    // id is missing, nothing is hidden.
                    companiesLinearLayout.setVisibility(View.GONE);
                }
            }

            //Contacts
            LinearLayout contactsLinearLayout = companiesView.findViewById(R.id.contacts_linearlayout);

            if (CRMMobile.kbsUtils.isModuleEnabled("C01C")) {
                final EditText editTextContacts = companiesView.findViewById(R.id.contacts);
                ImageView imageViewContacts = companiesView.findViewById(R.id.contacts_icon);
                imageViewContacts.setColorFilter(ContextCompat.getColor(context, R.color.icon_contact), PorterDuff.Mode.MULTIPLY);
                imageViewContacts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contactName = editTextContacts.getText().toString();

                        // Same rule as for companies: only a non-empty name starts
                        // PageContactActivity.
                        if (!TextUtils.isEmpty(contactName)) {
                            //Apre la pagina dei contatti con il nominativo inserito
                            Intent searchIntent = new Intent(HomeActivity.this, PageContactActivity.class);
                            searchIntent.putExtra("Nominativo", contactName);
                            startActivity(searchIntent);
                        }
                    }
                });
            } else {
                //Nasconde tutta la sezione
                if (contactsLinearLayout != null) {
                    contactsLinearLayout.setVisibility(View.GONE);
                }
            }

            // Added once, after both sections are set up, whether either is visible or not.
            lists.addView(companiesView);
        } catch (Exception ex) {
            CRMMobile.logUtils.logError(className, "void.setLists", ex);
        } finally {
            CRMMobile.logUtils.logEnd(className, "void.setLists");
        }
    }
    //endregion setLists
    //endregion Methods Private

    //region Methods Override
    //region getContentView
    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }
    //endregion getContentView

    //region getDrawerView
    @Override
    protected int getDrawerView() {
        // Supplies the drawer's view id through the base class's override hook.
        return R.id.home_drawer;
    }
    //endregion getDrawerView

    //region getNavigationView
    @Override
    protected int getNavigationView() {
        return R.id.home_navigation_view;
    }
    //endregion getNavigationView
    //endregion Methods Override
}
