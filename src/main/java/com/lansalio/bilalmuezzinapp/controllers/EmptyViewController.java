package com.lansalio.bilalmuezzinapp.controllers;

import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows either a content view or, when there is nothing to show, an empty view in its place.
 */
public final class EmptyViewController {

    private final ViewGroup mMainLayout;
    private final View mContentView;
    private final View mEmptyView;
    private boolean mIsEmpty;

    public EmptyViewController(ViewGroup mainLayout, View contentView, View emptyView) {
        mMainLayout = mainLayout;
        mContentView = contentView;
        mEmptyView = emptyView;
        mIsEmpty = mEmptyView.getVisibility() == View.VISIBLE;
    }

    public void setEmpty(boolean isEmpty) {
        if (mIsEmpty == isEmpty) {
            return;
        }
        mIsEmpty = isEmpty;
        // Fades between the two views instead of switching at once.
        TransitionManager.beginDelayedTransition(mMainLayout);
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mContentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
