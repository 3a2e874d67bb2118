package com.lansalio.bilalmuezzinapp.dao

/**
 * The Kotlin reader's name for what the Quran audio service plays.
 */
typealias AudioRequest = com.lansalio.bilalmuezzinapp.models.quran.AudioRequest
