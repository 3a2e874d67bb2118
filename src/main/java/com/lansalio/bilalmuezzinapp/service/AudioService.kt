package com.lansalio.bilalmuezzinapp.service

/**
 * The Kotlin reader's name for the Quran audio service: the same service, actions and broadcasts.
 */
typealias AudioService = com.lansalio.bilalmuezzinapp.utils.audio.MediaPlayerService
