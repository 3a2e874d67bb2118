/*
 * Binds each Quran fragment to the one QuranTab given to its constructor, and reads or sets the
 * selected tab in the shared UiDataModel by comparison with that tab.
 */
package com.lansalio.bilalmuezzinapp.components.quran;

import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

/**
 * Base class for all the Quran fragments
 */

public abstract class QuranFragment extends Fragment {
    private final UiDataModel.QuranTab mTab;

    public QuranFragment(UiDataModel.QuranTab tab) {
        super();
        mTab = tab;
    }

    public final boolean isTabSelected() {
        return UiDataModel.getUiDataModel().getSelectedQuranTab() == mTab;
    }

    public final void selectTab() {
        UiDataModel.getUiDataModel().setSelectedQuranTab(mTab);
    }
}
