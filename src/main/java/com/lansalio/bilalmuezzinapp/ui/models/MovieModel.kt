package com.lansalio.bilalmuezzinapp.ui.models

/**
 * A row of HomeQuranAdapter: its title, year and genre.
 */
data class MovieModel(val title: String, val year: String, val genre: String)
