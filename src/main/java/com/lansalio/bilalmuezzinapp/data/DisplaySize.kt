package com.lansalio.bilalmuezzinapp.data

/**
 * A display's size in pixels.
 */
data class DisplaySize(val x: Int, val y: Int)
