package com.lansalio.bilalmuezzinapp.data.model

/**
 * The Kotlin reader's name for a recitator of the aya-by-aya list.
 */
typealias QariItem = com.lansalio.bilalmuezzinapp.models.quran.Recitator
