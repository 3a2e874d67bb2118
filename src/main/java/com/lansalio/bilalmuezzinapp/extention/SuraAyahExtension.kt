/*
 * True only for ayah 1 outside suras 1 and 9, for example (2:1).
 */
package com.lansalio.bilalmuezzinapp.extention

import com.lansalio.bilalmuezzinapp.data.model.SuraAyah

fun SuraAyah.requiresBasmallah() = ayah == 1 && sura != 1 && sura != 9
