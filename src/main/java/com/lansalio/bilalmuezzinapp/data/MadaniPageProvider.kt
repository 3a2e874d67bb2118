package com.lansalio.bilalmuezzinapp.data

/**
 * The Madani mushaf's page images.
 */
class MadaniPageProvider
