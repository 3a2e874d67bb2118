package com.lansalio.bilalmuezzinapp.ui.helper

/**
 * Why an aya is highlighted.
 */
enum class HighlightType {
    AUDIO
}
