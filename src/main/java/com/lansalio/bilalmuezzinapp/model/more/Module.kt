/*
 * Holds one module's name, icon and action strings, all non-null.
 */
package com.lansalio.bilalmuezzinapp.model.more

data class Module(
    val moduleName: String,
    val moduleIcon: String,
    val action: String
)
