package com.lansalio.bilalmuezzinapp.api

import com.lansalio.bilalmuezzinapp.model.appsettings.DailyHadithSettings
import retrofit2.Call
import retrofit2.http.GET

/**
 * The back office's hadiths of the coming days (JSON array of {date, hadithText, autor}).
 */
interface DailyHadithInterface {

    @GET("daily_hadith_settings")
    fun listHadiths(): Call<List<DailyHadithSettings?>>
}
