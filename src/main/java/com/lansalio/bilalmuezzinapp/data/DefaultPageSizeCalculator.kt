package com.lansalio.bilalmuezzinapp.data

/**
 * The size mushaf page images are shown at on a display.
 */
class DefaultPageSizeCalculator(val displaySize: DisplaySize)
