/*
 * Shows every country from Utils.getCountryCodeList as a searchable list and returns the one the
 * user taps. The names are copied into a parallel string list that backs an ArrayAdapter, and the
 * toolbar search view filters that adapter as the query changes. A tap maps the shown name back to
 * its ISDCountryCode by comparing names. The chosen country goes back as the "selected_country"
 * extra with RESULT_OK, while the back arrow finishes without a result.
 */
package com.quavodor.parent.account.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.model.ISDCountryCode;
import com.quavodor.parent.utils.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class PickCountryActivity extends BaseActivity {
    private ListView countriesListView;
    private MaterialSearchView searchView;

    /**
     * Full country records, with their names below in the same order; only the names are shown, so
     * a selected record is found again by its name.
     */
    private List<ISDCountryCode> countryDetailsList;
    private List<String> countryNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);

        countriesListView = (ListView) findViewById(R.id.countriesListView);
        initCountryNameArray();
        initializeUi();
        setupToolbar();
        Utils.hideKeyboardOnLoadingScreen(this);
    }

    private void initCountryNameArray() {
        countryDetailsList = Utils.getCountryCodeList(this);

        for (ISDCountryCode countryDetails : countryDetailsList) {
            countryNames.add(countryDetails.getCountryName());

        }
    }

    private void initializeUi() {
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, countryNames);


        countriesListView.setAdapter(adapter);
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read from the adapter rather than by indexing countryDetailsList,
                // because filtering shifts positions: with a filter leaving one row, position 0 is
                // that row, not the first country.
                String str = (String) parent.getItemAtPosition(position);
                for (ISDCountryCode countryDetail : countryDetailsList) {
                    if (countryDetail.getCountryName().equals(str)) {
                        Intent intent = new Intent();
                        intent.putExtra("selected_country", countryDetail);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Enables text filtering on the list, which uses the same adapter filter as the search
        // view.
        countriesListView.setTextFilterEnabled(true);
    }

    public void setupToolbar() {
        Toolbar countryListToolbar = (Toolbar) findViewById(R.id.countryListToolbar);

        countryListToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        countryListToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countryListToolbar.inflateMenu(R.menu.menu_pick_isd);

        MenuItem item = countryListToolbar.getMenu().findItem(R.id.action_search);

        searchView.setMenuItem(item);

        searchView.setHint("Search by country name");

        // Both submit and every change filter the list; returning true on submit marks the query
        // as handled, while false on change leaves the search view's default handling.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                applyTextSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyTextSearch(newText);
                return false;
            }
        });
    }

    /**
     * ArrayAdapter's filter keeps names whose whole text or any space-separated word starts with
     * the query, ignoring case; an empty query brings back the full list.
     */
    private void applyTextSearch(String newText) {
        ((ArrayAdapter) countriesListView.getAdapter()).getFilter().filter(newText);
    }
}
