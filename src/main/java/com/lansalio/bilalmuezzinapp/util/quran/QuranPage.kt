package com.lansalio.bilalmuezzinapp.util.quran

/**
 * A page of the reader's pager.
 */
interface QuranPage
