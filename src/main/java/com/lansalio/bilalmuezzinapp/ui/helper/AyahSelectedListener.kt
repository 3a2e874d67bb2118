package com.lansalio.bilalmuezzinapp.ui.helper

import com.lansalio.bilalmuezzinapp.data.model.SuraAyah

/**
 * Told of taps on the ayas of the reader's pages.
 */
interface AyahSelectedListener {

    enum class EventType { SINGLE_TAP, LONG_PRESS }

    fun isListeningForAyahSelection(eventType: EventType?): Boolean

    fun onAyahSelected(eventType: EventType?, suraAyah: SuraAyah?, tracker: AyahTracker?): Boolean

    fun onClick(eventType: EventType?): Boolean

    fun endAyahMode()

    fun requestMenuPositionUpdate(tracker: AyahTracker?)
}
