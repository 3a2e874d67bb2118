package com.lansalio.bilalmuezzinapp.views;

import android.view.View;

class Utils {

    private Utils() {
    }

    /**
     * Slides the view vertically to the given translation.
     */
    static void makeTranslationYAnimation(View view, float translationY) {
        view.animate().translationY(translationY).setDuration(200).start();
    }
}
