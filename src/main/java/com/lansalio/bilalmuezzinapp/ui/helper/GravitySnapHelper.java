package com.lansalio.bilalmuezzinapp.ui.helper;

/**
 * Snaps a horizontal list to the start or the centre of its items: the served GravitySnapHelper
 * (com.github.rubensousa:gravitysnaphelper) does the work.
 */
public class GravitySnapHelper extends com.github.rubensousa.gravitysnaphelper.GravitySnapHelper {

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem) {
        super(gravity, enableSnapLastItem);
    }
}
