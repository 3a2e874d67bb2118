package com.lansalio.bilalmuezzinapp.components.duas;

import android.app.SearchManager;
import android.widget.Spinner;

/**
 * The duas found by a search (Intent.ACTION_SEARCH from the duas screen's search view) in the dua
 * viewer: those of a sub-category whose name holds the query, and those whose translation holds it.
 */
public class SearchableActivity extends FavoritesActivity {

    @Override
    DuasItemAdapter createAdapter(Spinner spinner) {
        return new DuasItemAdapter(getIntent().getStringExtra(SearchManager.QUERY), spinner, this);
    }
}
