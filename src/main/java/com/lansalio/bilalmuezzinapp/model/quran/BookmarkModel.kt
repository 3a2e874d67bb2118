package com.lansalio.bilalmuezzinapp.model.quran

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.lansalio.bilalmuezzinapp.data.bookmark.Tag
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The bookmark tags, kept in the default preferences (key "bookmark_tags", JSON). tagsObservable
 * gives the list now and after each change; the changes run when subscribed.
 */
class BookmarkModel(context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    private val tags = BehaviorSubject.createDefault(
        Gson().fromJson(prefs.getString("bookmark_tags", "[]"), Array<Tag>::class.java).toList()
    )

    val tagsObservable: Observable<List<Tag>> = tags

    /**
     * Adds a tag of this name; gives its id.
     */
    fun addTagObservable(name: String): Single<Long> = Single.fromCallable {
        val id = (tags.value!!.maxOfOrNull { it.id } ?: 0) + 1
        save(tags.value!! + Tag(id, name))
        id
    }

    /**
     * Renames the tag of the same id.
     */
    fun updateTag(tag: Tag): Completable = Completable.fromAction {
        save(tags.value!!.map { if (it.id == tag.id) tag else it })
    }

    private fun save(list: List<Tag>) {
        prefs.edit().putString("bookmark_tags", Gson().toJson(list)).apply()
        tags.onNext(list)
    }
}
