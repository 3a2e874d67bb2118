package com.lansalio.bilalmuezzinapp.data.model

/**
 * The Kotlin reader's name for the sura:ayah position of models.quran.SuraAyah.
 */
typealias SuraAyah = com.lansalio.bilalmuezzinapp.models.quran.SuraAyah
