/*
 * Gets the id of the ViewGroup that holds the fragment's view, or null.
 */
package com.lansalio.bilalmuezzinapp.extention

import android.view.ViewGroup
import androidx.fragment.app.Fragment

val Fragment.containerId : Int?
    get() = (view?.parent as? ViewGroup)?.id
