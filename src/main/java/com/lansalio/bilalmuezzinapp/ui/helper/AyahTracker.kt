package com.lansalio.bilalmuezzinapp.ui.helper

/**
 * A page that shows ayas and knows where they are.
 */
interface AyahTracker
