package com.lansalio.bilalmuezzinapp.util.quran

/**
 * Builds the reader's download addresses.
 */
class UrlUtil
