package com.lansalio.bilalmuezzinapp.ui.model.quran

/**
 * A sura as the Quran home shows it.
 */
data class SuraDetails(val name: String)
