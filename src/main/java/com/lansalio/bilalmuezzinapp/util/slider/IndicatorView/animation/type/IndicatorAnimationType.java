package com.lansalio.bilalmuezzinapp.util.slider.IndicatorView.animation.type;

/** How a SliderView's page dots move to the current page. */
public enum IndicatorAnimationType {
    NONE, WORM
}
