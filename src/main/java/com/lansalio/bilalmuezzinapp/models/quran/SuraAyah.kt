/*
 * Identifies a verse by its sura and ayah numbers. It is ordered and serializable, with helpers
 * for min, max and a strictly-after comparison.
 */
package com.lansalio.bilalmuezzinapp.models.quran

import java.io.Serializable

data class SuraAyah(
    val sura: Int,
    val ayah: Int
) : Comparable<SuraAyah>, Serializable {

    override fun compareTo(other: SuraAyah) =
        when {
            this == other -> 0
            // Sura is compared first, so (2:286) < (3:1). Ayah only breaks ties.
            sura != other.sura -> sura.compareTo(other.sura)
            else -> ayah.compareTo(other.ayah)
        }

    override fun toString() = "($sura:$ayah)"

    infix fun after(next: SuraAyah) = this > next

    companion object {
        @JvmStatic
        fun min(a: SuraAyah, b: SuraAyah) = if (a > b) b else a

        @JvmStatic
        fun max(a: SuraAyah, b: SuraAyah) = if (a < b) b else a
    }

}
