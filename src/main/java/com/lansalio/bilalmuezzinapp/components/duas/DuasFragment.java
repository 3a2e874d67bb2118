package com.lansalio.bilalmuezzinapp.components.duas;

import androidx.fragment.app.Fragment;

import com.lansalio.bilalmuezzinapp.uidata.UiDataModel;

/**
 * Base class for the tabs of the duas screen.
 */
public abstract class DuasFragment extends Fragment {

    private final UiDataModel.Tab mTab;

    public DuasFragment(UiDataModel.Tab tab) {
        super();
        mTab = tab;
    }

    public final void selectTab() {
        UiDataModel.getUiDataModel().setSelectedTab(mTab);
    }
}
