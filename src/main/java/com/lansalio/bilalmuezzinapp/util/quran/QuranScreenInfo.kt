package com.lansalio.bilalmuezzinapp.util.quran

import android.content.Context
import com.lansalio.bilalmuezzinapp.data.DefaultPageSizeCalculator

/**
 * The screen the reader shows its pages on.
 */
class QuranScreenInfo(val context: Context, val pageSizeCalculator: DefaultPageSizeCalculator)
