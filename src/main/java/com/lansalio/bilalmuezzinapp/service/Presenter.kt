package com.lansalio.bilalmuezzinapp.service

/**
 * A presenter of a screen, attached to it while it is shown.
 */
interface Presenter<T> {
    fun bind(what: T)
    fun unbind(what: T)
}
