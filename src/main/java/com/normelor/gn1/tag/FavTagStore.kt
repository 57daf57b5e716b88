/*
 * Keeps favourite tags as presence-only entries in one private preferences file, with preset and
 * custom tags kept apart by key prefix. init must run first; until then the has methods return
 * null, getAllTags returns an empty map and writes do nothing.
 */
package com.normelor.gn1.tag

import android.content.Context
import android.content.SharedPreferences

// Keys are "pre-<category>-<index>" for preset tags and "cus-<name>" for custom tags.
object FavTagStore {
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences("FavTagsManager", Context.MODE_PRIVATE)
    }

    fun hasPresetTag(category: String, index: Int) = prefs?.contains("pre-$category-$index")

    fun hasCustomTag(name: String) = prefs?.contains("cus-$name")

    fun getAllTags(): MutableMap<String, String> {
        // The add methods store only String values, which is what the unchecked cast relies on.
        prefs?.all?.let { all -> return if (all.isNullOrEmpty()) mutableMapOf() else all as MutableMap<String, String> }
        return mutableMapOf()
    }

    fun addPresetTag(category: String, index: Int) {
        prefs?.edit()?.putString("pre-$category-$index", "pre")?.apply()
    }

    fun addCustomTag(name: String) {
        prefs?.edit()?.putString("cus-$name", "cus")?.apply()
    }

    fun removePresetTag(category: String, index: Int) {
        prefs?.edit()?.remove("pre-$category-$index")?.apply()
    }

    fun removeCustomTag(name: String) {
        prefs?.edit()?.remove("cus-$name")?.apply()
    }
}
