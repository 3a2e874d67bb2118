/*
 * Loads the Quran home rows from the repository singleton and publishes them through LiveData.
 * Loading starts at construction, and getSuraListDetails loads again before it returns the same
 * LiveData.
 */
package com.lansalio.bilalmuezzinapp.ui.quran

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lansalio.bilalmuezzinapp.repository.QuranRepository
import com.lansalio.bilalmuezzinapp.ui.model.quran.QuranRow

class QuranHomeViewModel(application: Application) : AndroidViewModel(application) {

    private val context : Context = this.getApplication<Application>().applicationContext
    val quranRows: MutableLiveData<List<QuranRow>> =  MutableLiveData()


    fun getSuraListDetails() : LiveData<List<QuranRow>> {
        loadQuranRows()
        return quranRows
    }

    fun loadQuranRows(){
        val repository = QuranRepository.getInstance()
        val rows = repository.getHomeQuranRows(context)
        // postValue delivers on the main thread later, so quranRows.value may still be old right
        // after this call.
        quranRows.postValue(rows)

    }

    /**
     * Kotlin runs initializers in the order they are written, so this block must stay below
     * quranRows, or postValue would run on a null field.
     */
    init {
        loadQuranRows()
    }
}
